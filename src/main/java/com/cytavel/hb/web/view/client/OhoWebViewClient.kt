/*
 * Forwards WebView callbacks to an optional delegate client while adding its own page-state
 * tracking, error reporting, resource interception and link handling. Most callbacks simply pass
 * through to externalClient, and the WebViewClient default applies only when no delegate is set.
 * onPageStarted clears currUrl and isError, and the error callbacks then set isError. This lets
 * onPageFinished tell a clean load from a failed one and report each finished URL to
 * webClientListener once per load. Requests are first offered to the shared resource loader from
 * WebContainerDelegate, and navigation decisions go to the listener before the delegate.
 */
package com.cytavel.hb.web.view.client

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.view.KeyEvent
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.cytavel.hb.web.MimeUtils
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.client.PageEventListener
import com.cytavel.hb.web.client.SystemWebViewHost
import com.cytavel.hb.web.client.WebViewHost
import com.cytavel.hb.web.ubt.UbtScene

open class OhoWebViewClient : WebViewClient() {

    /**
     * Optional delegate that receives nearly every callback; where it is null, the base
     * WebViewClient behaviour applies instead.
     */
    var externalClient: WebViewClient? = null
    /**
     * Receives page lifecycle, error and URL-change events, and gets the first say on whether a
     * navigation is overridden.
     */
    var webClientListener: PageEventListener? = null

    /**
     * True once an error is seen for the current load; reset on each onPageStarted.
     */
    private var isError: Boolean = false
    /**
     * URL of the last onPageFinished reported to the listener; null between onPageStarted and the
     * first finish.
     */
    private var currUrl: String? = null

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        externalClient?.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        // For Unit-returning calls, the safe call yields null only when externalClient is null, so
        // super runs only when no delegate is set, never in addition to it.
        externalClient?.onFormResubmission(view, dontResend, resend)
                ?: super.onFormResubmission(view, dontResend, resend)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        externalClient?.onLoadResource(view, url)
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        // The delegate is only called on API 23 and above.
        if (Build.VERSION.SDK_INT >= 23) {
            externalClient?.onPageCommitVisible(view, url)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        externalClient?.onPageFinished(view, url)

        if (currUrl != null && currUrl.equals(url, true)) {
            return
        }

        // 同一地址重复回调 onPageFinished 时不再通知监听器
        webClientListener?.onPageFinished(view, url)
        // Stored only after the listener call, so an identical later finish returns early at the
        // check above.
        currUrl = url

        // 本次加载出错后，不再通知加载成功
        if (!isError) {
            webClientListener?.onPageSuccess(view, url)
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Clearing both fields here means each new load can report finished and success again.
        currUrl = null
        isError = false
        webClientListener?.onPageStartedWithFavicon(view, url, favicon)
        externalClient?.onPageStarted(view, url, favicon)
    }

    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
        externalClient?.onReceivedClientCertRequest(view, request)
                ?: super.onReceivedClientCertRequest(view, request)
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        externalClient?.onReceivedError(view, errorCode, description, failingUrl)
        webClientListener?.onReceivedError(view, errorCode, description, failingUrl)
        // This overload sets the flag for any failing URL, unlike the request overload, which only
        // counts the main frame.
        isError = true

        // Only URLs that MimeUtils accepts are sent to the UBT delegate, tagged with this view's
        // host id, with the failing URL passed as the trace.
        if (MimeUtils.shouldReport(failingUrl)) {
            WebContainerDelegate.ubtDelegate()?.onPointIdEventWithTrace(MimeUtils.hostId(view), UbtScene.RealmOnReceivedError, mapOf("errorMsg" to description), failingUrl)
        }
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Sub-resource failures, such as a missing image, do not set the flag, so the page can
        // still be reported as a success.
        if (request.isForMainFrame) isError = true
        if (Build.VERSION.SDK_INT >= 23) {
            externalClient?.onReceivedError(view, request, error)
        }
        webClientListener?.onReceivedRequestError(view, request, error)

        // This local shadows the currUrl field and leaves the field's value unchanged.
        val currUrl = request.url.toString()
        if (!MimeUtils.shouldReport(currUrl)) return

        // Below API 23 the description is not read, and an empty message is reported instead.
        val errorMsg = if (Build.VERSION.SDK_INT >= 23) error.description.toString() else ""
        WebContainerDelegate.ubtDelegate()?.onPointIdEventWithTrace(MimeUtils.hostId(view), UbtScene.RealmOnReceivedError, mapOf("errorMsg" to errorMsg), currUrl)
    }

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        externalClient?.onReceivedHttpAuthRequest(view, handler, host, realm)
                ?: super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        if (Build.VERSION.SDK_INT >= 23) {
            externalClient?.onReceivedHttpError(view, request, errorResponse)
        }
    }

    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
        externalClient?.onReceivedLoginRequest(view, realm, account, args)
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        val dialog: AlertDialog = AlertDialog.Builder(view.context)
                .setMessage("SSL authentication failed, continue to access?")
                .setPositiveButton("continue") { _, _ -> handler.proceed() }
                .setNegativeButton("cancel") { _, _ -> handler.cancel() }
                .setOnCancelListener { handler.cancel() }
                .create()
        try {
            if (view.context.isRestricted) {
                handler.cancel()
                return
            }
            if (view.context is Activity) {
                val activity = view.context as Activity
                if (activity.isDestroyed) {
                    handler.cancel()
                    return
                }
            }
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
            externalClient?.onReceivedSslError(view, handler, error)
                    ?: handler.cancel()
        }
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        // Returning true tells WebView the loss of the renderer was handled, so the app process is
        // not killed; below API 26, or with no delegate, this is always the answer.
        return if (Build.VERSION.SDK_INT >= 26) {
            externalClient?.onRenderProcessGone(view, detail)
                    ?: true
        } else {
            true
        }
    }

    override fun onSafeBrowsingHit(view: WebView?, request: WebResourceRequest?, threatType: Int, callback: SafeBrowsingResponse?) {
        // The delegate is only consulted on API 27 and above; otherwise the framework default
        // handles the threat.
        if (Build.VERSION.SDK_INT >= 27) {
            externalClient?.onSafeBrowsingHit(view, request, threatType, callback)
                    ?: super.onSafeBrowsingHit(view, request, threatType, callback)
        } else {
            super.onSafeBrowsingHit(view, request, threatType, callback)
        }
    }

    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        externalClient?.onScaleChanged(view, oldScale, newScale)
    }

    override fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) {
        return externalClient?.onTooManyRedirects(view, cancelMsg, continueMsg)
                ?: super.onTooManyRedirects(view, cancelMsg, continueMsg)
    }

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        externalClient?.onUnhandledKeyEvent(view, event)
                ?: super.onUnhandledKeyEvent(view, event)
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // Without a view there is no host for the loader, so the delegate alone decides.
        if (view == null) {
            return externalClient?.shouldInterceptRequest(view, request)
        }

        // Views that do not implement WebViewHost are wrapped, so the loader always receives a
        // WebViewHost.
        val host = view as? WebViewHost ?: SystemWebViewHost(view)
        val response = WebContainerDelegate.getWebResourceLoader().load(host, request)
        // A null response from the loader passes the request to the delegate; if that is null too,
        // WebView fetches the resource itself.
        return response ?: externalClient?.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        return externalClient?.shouldOverrideKeyEvent(view, event)
                ?: super.shouldOverrideKeyEvent(view, event)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        try {
            val urlString = request.url.toString()
            // tel: 链接交给系统拨号界面处理
            if (urlString.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in without placing the call;
                // returning true stops WebView from loading the tel: URL itself.
                val intent = Intent(Intent.ACTION_DIAL, request.url)
                view.context.startActivity(intent)
                return true
            }

            // Redirects skip onUrlChanged and the listener, so only non-redirect navigations reach
            // them.
            if (!request.isRedirect) {
                val url = request.url.toString()
                webClientListener?.onUrlChanged(url)
                // A non-null answer from the listener wins and the delegate is not asked; if both
                // give null, the base class result is returned.
                val b = webClientListener?.shouldOverrideUrl(url) ?: externalClient?.shouldOverrideUrlLoading(view, request)
                ?: return super.shouldOverrideUrlLoading(view, request)
                return b
            }
            return externalClient?.shouldOverrideUrlLoading(view, request)
                    ?: super.shouldOverrideUrlLoading(view, request)
        } catch (e: Exception) {
            // Any exception, such as startActivity failing when no dialer app exists, falls back
            // to the delegate or the default.
            return externalClient?.shouldOverrideUrlLoading(view, request)
                    ?: super.shouldOverrideUrlLoading(view, request)
        }
    }

    /**
     * Mirrors the request overload, except that without a redirect flag every URL goes through
     * onUrlChanged and the listener.
     */
    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        try {
            // tel: 链接交给系统拨号界面处理
            if (url.startsWith("tel:")) {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                view.context.startActivity(intent)
                return true
            }

            webClientListener?.onUrlChanged(url)

            val b = webClientListener?.shouldOverrideUrl(url) ?: externalClient?.shouldOverrideUrlLoading(view, url)
            ?: return super.shouldOverrideUrlLoading(view, url)

            return b
        } catch (e: Exception) {
            return externalClient?.shouldOverrideUrlLoading(view, url)
                    ?: super.shouldOverrideUrlLoading(view, url)
        }
    }
}
