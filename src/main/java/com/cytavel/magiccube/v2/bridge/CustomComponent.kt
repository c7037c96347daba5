/*
 * Lifecycle contract for a custom component: createView builds the view, render fills it with
 * data, and the attach, visibility and release hooks have empty defaults.
 */
package com.cytavel.magiccube.v2.bridge

import android.content.Context

interface CustomComponent<View> {
    /**
     * 创建View
     */
    fun createView(context: Context): View?

    /**
     * 根据数据渲染
     */
    fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {

    }

    fun onAttachedToWindow() = Unit

    fun onDetachedFromWindow() = Unit

    fun onVisibilityChanged(hasVisible: Boolean) = Unit

    /**
     * 如果需要释放资源可在此处实现
     */
    fun release() = Unit
}
