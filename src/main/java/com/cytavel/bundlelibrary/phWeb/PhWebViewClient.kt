package com.cytavel.bundlelibrary.phWeb

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The web container's page client. It tells its PageListener, in the container's terms: a load
 * begins (onPageLoadingFinished, with the favicon), the page is drawn (onPageCommitted), the page
 * has loaded and may be shown (onPageStarted, not after a failed main-frame load) and then
 * onPageFinished; a failed main-frame load (onLoadError) or sub-resource (onReceivedResourceError);
 * and it asks the listener before a link is followed (shouldOverride).
 * resourceOptimizeOpen is the page's resource-optimisation switch as the container was opened with.
 */
open class PhWebViewClient(val resourceOptimizeOpen: Boolean) : WebViewClient() {

    interface PageListener {
        fun shouldOverride(url: String?): Boolean

        fun onPageStarted(view: WebView?, url: String?)

        fun onPageCommitted(url: String?)

        fun onPageLoadingFinished(view: WebView?, url: String?, favicon: Bitmap?)

        fun onPageFinished(view: WebView?, url: String?)

        fun onLoadError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)

        fun onReceivedResourceError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?)
    }

    private var pageListener: PageListener? = null
    private var loadFailed = false

    fun setPageListener(listener: PageListener?) {
        pageListener = listener
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return pageListener?.shouldOverride(request?.url?.toString()) ?: false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        loadFailed = false
        pageListener?.onPageLoadingFinished(view, url, favicon)
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        pageListener?.onPageCommitted(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (!loadFailed) {
            pageListener?.onPageStarted(view, url)
        }
        pageListener?.onPageFinished(view, url)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        if (request?.isForMainFrame == true) {
            loadFailed = true
            pageListener?.onLoadError(view, error?.errorCode ?: ERROR_UNKNOWN, error?.description?.toString(), request.url?.toString())
        } else {
            pageListener?.onReceivedResourceError(view, request, error)
        }
    }
}
