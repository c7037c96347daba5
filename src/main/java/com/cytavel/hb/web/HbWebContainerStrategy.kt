/*
 * Bit-flag helpers for container features, checked against the strategy the delegate reports.
 */
package com.cytavel.hb.web

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 描述: WebContainer特性配置
 */
object HbWebContainerStrategy {
    @Retention(AnnotationRetention.SOURCE)
    annotation class HbWebContainerStrategyKey

    /**
     * Sets or clears the bits of flag in current. For example, flag 4 with current 6 and false
     * gives 2.
     */
    fun mergeFlags(flag: Int, current: Int, enableFlag: Boolean): Int {
        return when (enableFlag) {
            true -> flag.or(current)
            false -> current.and(flag.inv())
        }
    }

    fun hasFlag(mapKey: Int) = 0 != (mapKey.and(WebContainerDelegate.getStrategy()))

}
