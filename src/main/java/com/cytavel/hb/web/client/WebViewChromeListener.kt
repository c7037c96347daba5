/*
 * Progress and title callbacks with empty default bodies, so implementers override only what they
 * need.
 */
package com.cytavel.hb.web.client

import android.webkit.WebView

interface WebViewChromeListener {
    fun onProgressChanged(view: WebView?, newProgress: Int) {}

    fun onReceivedTitle(view: WebView?, title: String?) {}
}
