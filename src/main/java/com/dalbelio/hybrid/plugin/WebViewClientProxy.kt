/*
 * Wraps an APWebViewClient so that a HybridInterceptor can claim URL navigations before the
 * wrapped client sees them. Every callback except shouldOverrideUrlLoading is forwarded to client
 * with the same arguments, and its return value is passed back unchanged. In
 * shouldOverrideUrlLoading the interceptor's intercept decides. On a match, handlePostIntercept
 * gets the WebView's Android context and the URL, and the wrapped client is skipped for that
 * navigation.
 */
package com.dalbelio.hybrid.plugin

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.view.KeyEvent
import android.webkit.WebResourceResponse
import com.alipay.mobile.nebula.webview.APHttpAuthHandler
import com.alipay.mobile.nebula.webview.APSslErrorHandler
import com.alipay.mobile.nebula.webview.APWebResourceRequest
import com.alipay.mobile.nebula.webview.APWebView
import com.alipay.mobile.nebula.webview.APWebViewClient

/**
 * client is public so that code holding the proxy can reach the wrapped instance; the proxy keeps
 * no state besides its two constructor values.
 */
class WebViewClientProxy(val client: APWebViewClient, private val interceptor: HybridInterceptor) : APWebViewClient {

    override fun doUpdateVisitedHistory(webView: APWebView?, url: String?, isReload: Boolean) {
        client.doUpdateVisitedHistory(webView, url, isReload)
    }

    /**
     * These getters read the wrapped client's Java getters through Kotlin property syntax, so the
     * bridge script, page URL and request map all come from client.
     */
    override fun getJSBridge(): String? {
        return client.jsBridge
    }

    override fun getPageUrl(): String? {
        return client.pageUrl
    }

    override fun getRequestMap(): MutableMap<*, *>? {
        return client.requestMap
    }

    override fun onFirstVisuallyRender(webView: APWebView?) {
        client.onFirstVisuallyRender(webView)
    }

    override fun onFormResubmission(webView: APWebView?, dontResend: Message?, resend: Message?) {
        client.onFormResubmission(webView, dontResend, resend)
    }

    override fun onLoadResource(webView: APWebView?, url: String?) {
        client.onLoadResource(webView, url)
    }

    override fun onPageFinished(webView: APWebView?, url: String?, loadTime: Long) {
        client.onPageFinished(webView, url, loadTime)
    }

    override fun onPageStarted(webView: APWebView?, url: String?, fav: Bitmap?) {
        client.onPageStarted(webView, url, fav)
    }

    override fun onReceivedError(webView: APWebView?, errorCode: Int, description: String?, failingUrl: String?) {
        client.onReceivedError(webView, errorCode, description, failingUrl);
    }

    override fun onReceivedHttpAuthRequest(webView: APWebView?, handler: APHttpAuthHandler?, host: String?, realm: String?) {
        client.onReceivedHttpAuthRequest(webView, handler, host, realm)
    }

    override fun onReceivedHttpError(webView: APWebView?, statusCode: Int, url: String?) {
        client.onReceivedHttpError(webView, statusCode, url)
    }

    override fun onReceivedLoginRequest(webView: APWebView?, realm: String?, account: String?, args: String?) {
        client.onReceivedLoginRequest(webView, realm, account, args)
    }

    override fun onReceivedResponseHeader(response: MutableMap<String, MutableList<String>>?) {
        client.onReceivedResponseHeader(response)
    }

    /**
     * The SSL error handler is passed straight through, so whether to proceed or cancel is left
     * entirely to the wrapped client.
     */
    override fun onReceivedSslError(webView: APWebView?, handler: APSslErrorHandler?, error: SslError?) {
        client.onReceivedSslError(webView, handler, error)
    }

    override fun onResourceFinishLoad(webView: APWebView?, url: String?, loadTime: Long) {
        client.onResourceFinishLoad(webView, url, loadTime)
    }

    override fun onResourceResponse(webView: APWebView?, response: HashMap<String, String>?) {
        client.onResourceResponse(webView, response)
    }

    override fun onScaleChanged(webView: APWebView?, oldScale: Float, newScale: Float) {
        client.onScaleChanged(webView, oldScale, newScale)
    }

    override fun onTooManyRedirects(webView: APWebView?, cancelMsg: Message?, continueMsg: Message?) {
        client.onTooManyRedirects(webView, cancelMsg, continueMsg)
    }

    override fun onUnhandledKeyEvent(webView: APWebView?, event: KeyEvent?) {
        client.onUnhandledKeyEvent(webView, event)
    }

    override fun onWebViewEvent(webView: APWebView?, event: Int, extra: Any?) {
        client.onWebViewEvent(webView, event, extra)
    }

    /**
     * Both request-interception overloads forward without consulting the interceptor, so resource
     * loads are never affected by it.
     */
    override fun shouldInterceptRequest(webView: APWebView?, request: APWebResourceRequest?): WebResourceResponse? {
        return client.shouldInterceptRequest(webView, request)
    }

    override fun shouldInterceptRequest(webView: APWebView?, url: String?): WebResourceResponse? {
        return client.shouldInterceptRequest(webView, url)
    }

    override fun shouldInterceptResponse(webView: APWebView?, response: HashMap<String, String>?): Boolean {
        return client.shouldInterceptResponse(webView, response)
    }

    override fun shouldOverrideKeyEvent(webView: APWebView?, event: KeyEvent?): Boolean {
        return client.shouldOverrideKeyEvent(webView, event)
    }

    override fun shouldOverrideUrlLoading(webView: APWebView?, url: String?): Boolean {
        // With no WebView there is no context for handlePostIntercept, so the call goes straight
        // to client; past this block, webView is smart-cast to non-null.
        webView?:let {
            return client.shouldOverrideUrlLoading(webView, url)
        }
        // A null URL skips the interceptor and falls through to the final forward.
        url?.let {
            // If intercept(url) returns true, handlePostIntercept runs and true is returned,
            // telling the WebView not to load that URL, and client never sees it. On false, the
            // client decides as usual.
            if(interceptor.intercept(it)){
                interceptor.handlePostIntercept(webView.view.context,it)
                return true
            }
        }
        return client.shouldOverrideUrlLoading(webView, url)
    }

    /**
     * This variant forwards unchanged; the interceptor is consulted only in the two-argument
     * shouldOverrideUrlLoading.
     */
    override fun shouldOverrideUrlLoadingForUC(webView: APWebView?, url: String?, flag: Int): Boolean {
        return client.shouldOverrideUrlLoadingForUC(webView, url, flag)
    }
}
