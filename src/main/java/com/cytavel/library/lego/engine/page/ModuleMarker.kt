/*
 * Manages preinflated views: addView and preloadLayout register a layout key, resource ID,
 * optional parent and count, and preloadByModuleCache works per page key. startInflate begins the
 * work, and getLayout returns a view by key or null.
 */
package com.cytavel.library.lego.engine.page

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * 模块数据标记
 *
 * The page engine's layout preloading, registered under "PreloadLayoutService".
 */
interface ModuleMarker {
    fun addView(layoutKey: String, layoutResId: Int, parent: ViewGroup?, count: Int)
    fun getLayout(key: String, context: Context?): View?
    fun preloadByModuleCache(context: Context?, pageKey: String, parent: ViewGroup?)
    fun preloadLayout(context: Context?, layoutKey: String, layoutResId: Int, parent: ViewGroup?, count: Int)
    fun setEnable(enable: Boolean)
    fun startInflate(context: Context?)
}
