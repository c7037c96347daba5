/*
 * Injects a script into each page a WebView loads, reading the script once from the app assets at
 * construction. onPageStarted sets a flag. The first progress report above 30 after that clears
 * the flag and posts the script's evaluation to the view, so each page start leads to at most one
 * injection. shouldInterceptRequest returns null for every request and only logs.
 */
package com.cytavel.h5offline.prerequest

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.h5offline.interceptor.AjaxInterceptor
import com.cytavel.publicbundle.logger.AppLogger
import org.apache.commons.io.IOUtils

class PhAjaxInterceptor(context: Context) : AjaxInterceptor {

    companion object {
        private fun evaluateHook(view: WebView, interceptor: PhAjaxInterceptor) {
            // The callback receives the script's completion value as a JSON string and only logs
            // it.
            view.evaluateJavascript(interceptor.hookScript) { v: String? ->
                logEvaluateResult(
                    v
                )
            }
        }

        private fun logEvaluateResult(v: String?) {
            AppLogger.error("H5Offline", "evaluateJavascript:$v")
        }
    }

    /**
     * Set on every page start and cleared once injection is scheduled, so repeated progress
     * callbacks for the same page cannot inject twice.
     */
    private var pendingEvaluate: Boolean = false
    private val hookScript: String

    init {
        // Reading happens in the constructor, so a missing asset makes construction throw, and use
        // closes the stream even if reading fails.
        val inputStream = context.assets.open("hook_ajax_offline.js")
        hookScript = inputStream.use { IOUtils.toString(it) }
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?,
    ): WebResourceResponse? {
        AppLogger.debug("H5Offline", "PhAjaxInterceptor. interceptRequest() url")
        return null
    }

    // Injects the hook script once per page load, after the page has loaded past 30%.
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // Example: after a page start, progress 10 and 30 return early, 45 passes and clears the
        // flag, and a later 100 returns early because the flag is now false.
        if (newProgress <= 30 || !pendingEvaluate) return
        AppLogger.error("H5Offline", "onProgressChanged. newProgress=$newProgress flag=$pendingEvaluate")
        pendingEvaluate = false
        // The flag is cleared even when view is null, in which case nothing is injected for this
        // page.
        view?.post {
            evaluateHook(view, this)
        }
    }

    override fun onPageStarted(
        view: WebView?,
        url: String?,
        bitmap: Bitmap?,
        client: WebViewClient?,
    ) {
        pendingEvaluate = true
        AppLogger.debug("H5Offline", "onPageStart:$url")
    }

    override fun onPageFinished(view: WebView?, url: String?, client: WebViewClient?) {
        AppLogger.debug("H5Offline", "onPageFinished:$url")
    }
}
