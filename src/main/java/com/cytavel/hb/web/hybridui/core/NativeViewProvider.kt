/*
 * Declares a source of NativeViewFactory objects: a caller checks canHandle for a type, then calls
 * createFactory with a HybridMarker, which may return null.
 */
package com.cytavel.hb.web.hybridui.core

import android.content.Context

/**
 * 由其提供 [NativeViewFactory]
 */
interface NativeViewProvider {
    fun getName(): String

    /**
     * 服务是否可以创建该类型
     */
    fun canHandle(context: Context, type: String): Boolean

    /**
     * 创建 [NativeViewFactory]
     */
    fun createFactory(context: Context, marker: HybridMarker): NativeViewFactory?

    /**
     * 预加载回调
     */
    fun preload(type: String)

    /**
     * 释放containerId对应的内容
     */
    fun release(containerId: String) {}
}
