/*
 * Returns a new AtomicBoolean set to false per invocation, so every call yields a separate
 * order-finish flag.
 */
package com.cytavel.mapcommon.ui.sctx

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 延迟创建订单结束标记。
 */
internal object OrderFinishFlagFactory : () -> AtomicBoolean {
    override fun invoke(): AtomicBoolean = AtomicBoolean(false)
}
