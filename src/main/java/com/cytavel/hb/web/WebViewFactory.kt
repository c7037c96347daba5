package com.cytavel.hb.web

import android.content.Context
import android.webkit.WebView

/**
 * Makes the WebViews the container hands out (WebContainer2.obtainWebView); the config's
 * settings may give one, the container wraps it for preheating.
 */
interface WebViewFactory {
    fun create(context: Context): WebView
}
