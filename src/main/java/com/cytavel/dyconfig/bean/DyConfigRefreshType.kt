/*
 * Refresh type strings; getRefreshType falls back to ONLY_CACHE when none is set.
 */
package com.cytavel.dyconfig.bean

object DyConfigRefreshType {
    const val ONLY_CACHE = "cache"
    const val ONLY_ONCE = "once"
    const val ONLY_NET = "net"
    const val INTERVAL_NET = "interval"
}
