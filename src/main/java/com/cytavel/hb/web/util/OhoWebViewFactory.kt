/*
 * WebViewFactory that returns a new OhoWebView on each create call.
 */
package com.cytavel.hb.web.util

import android.content.Context
import android.webkit.WebView
import com.cytavel.hb.web.WebViewFactory
import com.cytavel.hb.web.view.OhoWebView

class OhoWebViewFactory: WebViewFactory {
    override fun create(context: Context): WebView {
        return OhoWebView(context)
    }
}
