package com.cytavel.middleware.tablibrary.config

/**
 * Tab bar state shared by the tab views: whether the moment red point was shown (set when such a
 * tab is tapped) and whether the app must upgrade (red points then stay hidden).
 */
object TabConfig {

    @JvmStatic
    var momentRedPointShown: Boolean = false

    @JvmStatic
    var mustUpgrade: Boolean = false

    @JvmStatic
    fun isMustUpgrade(): Boolean = mustUpgrade
}
