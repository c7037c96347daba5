/*
 * Callbacks to close a container and attach a WebView to an activity.
 */
package com.cytavel.hb.web

import android.app.Activity
import android.webkit.WebView

interface WebViewCallback{
    fun onClose()
    fun attachWebView(activity: Activity,webView: WebView)
}
