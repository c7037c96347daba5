/*
 * Supplies a new AtomicBoolean that starts as true on every invocation, for use as a
 * lazy-initialization factory.
 */
package com.cytavel.mapcommon.ui.sctx

import java.util.concurrent.atomic.AtomicBoolean

/**
 * [HLVehicleDriverSCTXMapFragmentGD] 中 `mIsEnabledAutoShowPaxPosition` 延迟初始化的工厂，初始值为 true。
 */
internal object AutoShowPaxPositionFlagFactory : () -> AtomicBoolean {
    override fun invoke(): AtomicBoolean = AtomicBoolean(true)
}
