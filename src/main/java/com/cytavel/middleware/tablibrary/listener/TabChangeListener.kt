package com.cytavel.middleware.tablibrary.listener

/**
 * Told each time a bottom tab is selected: the index and name of the tab before (-1 and "" at the
 * first selection) and of the selected one.
 */
fun interface TabChangeListener {
    fun onTabChange(lastIndex: Int, lastTabName: String, index: Int, tabName: String?)
}
