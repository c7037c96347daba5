package com.cytavel.platform.service.bottomtab

/**
 * The home's bottom tab bar, as a router service: the current tab and the unread badges.
 */
interface BottomTabBar {
    fun getCurrentTab(): String

    fun showMsgNumberByTag(tag: String, number: Int, style: BottomDotStyle)
}
