/*
 * Adds page-lifecycle hooks on top of the progress and title callbacks: whether to override a URL,
 * page start and finish, load errors, URL changes and custom schemes. Methods with bodies are
 * optional defaults. shouldOverrideUrl, onPageStartedWithFavicon, onReceivedError,
 * onReceivedRequestError and onCustomScheme have none, so every implementer must supply them.
 */
package com.cytavel.hb.web.client

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

interface PageEventListener : WebViewChromeListener {

    /**
     * 是否重写URL加载
     */
    fun shouldOverrideUrl(url: String?): Boolean

    /**
     * 开始读秒
     */
    fun onPageStarted(view: WebView, url: String?, ) {}

    /**
     * 开始读秒
     */
    fun onPageStartedWithFavicon(view: WebView?, url: String?, favicon: Bitmap?)

    /**
     * 结束读秒
     */
    fun onPageFinished(view: WebView?, url: String?) {
        // The default hands the URL to the inherited onReceivedTitle, which does nothing unless
        // the implementer overrides it.
        super.onReceivedTitle(view, url)
    }

    /**
     * The page finished loading with no error on the way (the client calls it after onPageFinished).
     */
    fun onPageSuccess(view: WebView?, url: String?) {}

    /**
     * 发送请求错误
     */
    fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)

    /**
     * 接收到请求的错误
     */
    fun onReceivedRequestError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?)

    /**
     * Url变化了
     */
    fun onUrlChanged(url: String) {}

    /**
     * 接收到进度改变
     */
    override  fun onProgressChanged(view: WebView?, newProgress: Int) {
        // Delegates to the empty default in WebViewChromeListener, so nothing happens unless an
        // implementer overrides it.
        super.onProgressChanged(view, newProgress)
    }

    /**
     * 自定义Scheme
     */
    fun onCustomScheme(customSchema: String, view: WebView?, url: String)
}
