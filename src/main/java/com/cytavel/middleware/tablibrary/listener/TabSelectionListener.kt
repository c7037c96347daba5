package com.cytavel.middleware.tablibrary.listener

/**
 * Told when the home page scrolls so that the first tab's inside icons slide.
 */
interface TabSelectionListener {
    fun onHomeScrollRefresh(isShow: Boolean)
}
