/*
 * Creates a fresh AtomicBoolean set to false on each invocation, for an initializing flag.
 */
package com.cytavel.mapcommon.ui.sctx

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 延迟创建初始化标记。
 */
internal object InitializingFlagFactory : () -> AtomicBoolean {
    override fun invoke(): AtomicBoolean = AtomicBoolean(false)
}
