/*
 * Returns a response to serve for a WebView resource request, or null; both arguments may be null.
 */
package com.cytavel.hb.web

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.cytavel.hb.web.client.WebViewHost

interface WebResourceInterceptor {
    fun load(
        webViewHost: WebViewHost?,
        request: WebResourceRequest?
    ): WebResourceResponse?
}
