/*
 * Hides a concrete web view behind one interface covering loading and scripting, the current URL,
 * keyed tag storage and a container id. Callers can then work the same way on any implementation.
 */
package com.cytavel.hb.web.client

import android.content.Context
import android.view.View
import android.webkit.ValueCallback

/**
 * 统一 WebView 抽象
 */
interface WebViewHost {
    fun getContext(): Context
    fun asView(): View

    // 交互
    fun loadUrl(url: String)
    fun evaluateJavascript(script: String, callback: ValueCallback<String>?)
    fun addJavascriptInterface(obj: Any, name: String)

    fun getUrl(): String?

    // 与上下文关联
    fun setTag(key: Int, tag: Any?)
    /**
     * Returns whatever setTag stored under the same key, so readers must check its type
     * themselves.
     */
    fun getTag(key: Int): Any?
    fun getContainerId(): String?

    fun onBlankScreen()
}
