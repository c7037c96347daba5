/*
 * Declares the contract for a factory that creates, binds, updates and destroys views of one type,
 * and reports each update's outcome through UpdateCallback.
 */
package com.cytavel.hb.web.hybridui.core

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle

/**
 * 原生视图工厂，负责创建、更新和销毁 View
 */
interface NativeViewFactory {

    /**
     * May return null when no view can be made for this id.
     */
    fun createView(context: Context, lifecycle: Lifecycle?, viewId: String): View?

    /**
     * 绑定视图
     */
    fun bindView(view: View, viewId: String)

    /**
     * 销毁视图时调用
     */
    fun destroy()

    /**
     * 更新参数
     */
    fun updateNativeView(params: String, callback: UpdateCallback)

    val type: String

    /**
     * Receives the outcome of updateNativeView, which may be null.
     */
    interface UpdateCallback {
        fun onResult(result: NativeViewUpdateResult?)
    }
}
