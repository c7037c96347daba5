/*
 * Adapts a platform WebView to WebViewHost by forwarding calls straight to the wrapped view. Code
 * written against the abstraction, such as the tag-based extensions, then runs on a plain WebView.
 */
package com.cytavel.hb.web.client

import android.content.Context
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import com.cytavel.hb.web.MimeUtils

/**
 * 系统 WebView 适配实现
 */
class SystemWebViewHost(private val webView: WebView) : WebViewHost {
    override fun getContext(): Context = webView.context
    override fun asView(): View = webView
    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        webView.evaluateJavascript(script, callback)
    }

    override fun addJavascriptInterface(obj: Any, name: String) {
        webView.addJavascriptInterface(obj, name)
    }

    /**
     * Tags are stored on the wrapped view itself, so per-view state such as the preload flag or
     * the performance monitor lives as long as that WebView, not this wrapper.
     */
    override fun setTag(key: Int, tag: Any?) {
        webView.setTag(key, tag)
    }

    override fun getTag(key: Int): Any? = webView.getTag(key)

    override fun onBlankScreen() {
        // no-op
    }

    /**
     * The container id is looked up from the view through MimeUtils each time rather than kept in
     * this class.
     */
    override fun getContainerId(): String? = MimeUtils.getContainerId(webView)

    override fun getUrl(): String? = webView.url
}
