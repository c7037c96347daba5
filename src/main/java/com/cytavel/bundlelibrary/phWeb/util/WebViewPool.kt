package com.cytavel.bundlelibrary.phWeb.util

import android.content.Context
import android.content.MutableContextWrapper
import android.view.ViewGroup
import android.webkit.WebView
import com.cytavel.bundlelibrary.phWeb.helper.WebViewConfigurer
import com.cytavel.hb.web.util.WebViewPool as WarmWebViews

/**
 * The web container's reusable WebViews, kept in the web module's pool of warm WebViews. A WebView
 * is made on a MutableContextWrapper and configured once; acquire hands out a kept one (else a new
 * one) on the asking screen's context, recycle empties it and keeps it on the application's
 * context, so no screen is held.
 */
class WebViewPool private constructor() {

    fun acquire(context: Context?): WebView {
        val owner = context ?: throw IllegalStateException("no context for a WebView")
        val kept = WarmWebViews.acquire()
        if (kept != null) {
            (kept.context as? MutableContextWrapper)?.baseContext = owner
            kept.clearHistory()
            return kept
        }
        return WebViewConfigurer().configure(owner, WebView(MutableContextWrapper(owner)))
    }

    /** Puts one configured WebView in the pool when it has none, so the next page opens on it. */
    fun prepare(context: Context) {
        if (WarmWebViews.isPoolEmpty()) {
            recycle(WebViewConfigurer().configure(context, WebView(MutableContextWrapper(context))))
        }
    }

    fun recycle(webView: WebView) {
        webView.stopLoading()
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.webChromeClient = null
        webView.loadUrl("about:blank")
        webView.clearHistory()
        (webView.context as? MutableContextWrapper)?.let { it.baseContext = it.applicationContext }
        WarmWebViews.release(webView)
    }

    companion object {
        private val instance = WebViewPool()

        @JvmStatic
        fun getInstance(): WebViewPool = instance
    }
}
