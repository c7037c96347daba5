/*
 * Intercepts nothing: load returns null for every host and request, whether or not either argument
 * is null.
 */
package com.cytavel.hb.web.offline

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.cytavel.hb.web.WebResourceInterceptor
import com.cytavel.hb.web.client.WebViewHost

object EmptyResourceLoader: WebResourceInterceptor {
    override fun load(webViewHost: WebViewHost?, request: WebResourceRequest?): WebResourceResponse? {
        return null
    }
}
