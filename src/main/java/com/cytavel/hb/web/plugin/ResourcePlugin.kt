/*
 * Plugin contract: turn a WebView resource request into a WebResourceResult, given a host that may
 * be null and an integer priority.
 */
package com.cytavel.hb.web.plugin

import android.webkit.WebResourceRequest
import com.cytavel.hb.web.client.WebViewHost

interface ResourcePlugin {
    val priority: Int
    fun interceptRequest(host: WebViewHost?, request: WebResourceRequest): WebResourceResult
}
