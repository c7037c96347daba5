package com.cytavel.map.navigator.model

/** Whether to show the whole route, and whether (and after how many ms) to return to navigation. */
class NaviOverviewOption(
    private val showOverview: Boolean = true,
    private val autoQuitOverview: Boolean = true,
    private val autoQuitTime: Long = 10L * 1000
) {
    fun getShowOverview() = showOverview
    fun getAutoQuitOverview() = autoQuitOverview
    fun getAutoQuitTime() = autoQuitTime
}
