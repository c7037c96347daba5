/*
 * Callback that receives a whole TabInfoEntity when tab views must redraw.
 */
package com.cytavel.middleware.tablibrary.listener

import com.cytavel.middleware.tablibrary.entity.TabInfoEntity

/**
 *
 * 选中或者取消选中tab
 *
 */
interface TabStateListener {
    fun onTabViewRefresh(tabInfo: TabInfoEntity)
}
