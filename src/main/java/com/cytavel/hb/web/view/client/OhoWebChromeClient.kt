/*
 * Routes WebView chrome events to an optional external WebChromeClient and falls back to the
 * platform defaults when no external client is set. It also sends progress and title updates to a
 * WebViewChromeListener, and file uploads to a FileChooserListener. Each override forwards to the
 * external client through a safe call. Where that call has a result, the Elvis branch reaches
 * super only when no external client exists, because a forwarded call then yields a non-null
 * value. File chooser requests are sorted by whether their accept type contains the image or video
 * substring, then handed to the chooser listener as well as the external client. All three
 * collaborators are mutable nullable fields filled by setters, so events arriving before a setter
 * runs are missed by that collaborator.
 */
package com.cytavel.hb.web.view.client

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import com.cytavel.hb.web.client.FileChooserListener
import com.cytavel.hb.web.client.ImageChooserHost
import com.cytavel.hb.web.client.WebViewChromeListener

private const val UPLOAD_IMAGE_TYPE = "image"

/**
 * Substring for the video path; an accept type containing neither substring goes to the generic
 * chooser, or is ignored by the three-argument openFileChooser.
 */
private const val UPLOAD_VIDEO_TYPE = "video"
/**
 * webview chromeclient
 * 用于接收js回调
 */
open class OhoWebChromeClient : WebChromeClient(), ImageChooserHost {

    /**
     * Gets progress and title updates, always before the external client does.
     */
    private var onWebClientListener: WebViewChromeListener? = null

    /**
     * Target for upload requests; when null, onShowFileChooser opens nothing itself and returns
     * false unless an external client answers.
     */
    private var onImageChooserListener: FileChooserListener? = null

    /**
     * Optional client that receives most callbacks; when null, those methods fall back to super or
     * do nothing.
     */
    private var externalWebViewClient: WebChromeClient? = null

    override fun getDefaultVideoPoster(): Bitmap? {
        // The Elvis also falls back to super when the external client exists but returns a null
        // poster.
        return externalWebViewClient?.defaultVideoPoster ?: super.getDefaultVideoPoster()
    }

    override fun getVideoLoadingProgressView(): View? {
        return externalWebViewClient?.videoLoadingProgressView ?: super.getVideoLoadingProgressView()
    }

    override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
        externalWebViewClient?.getVisitedHistory(callback)
    }

    override fun onCloseWindow(window: WebView?) {
        externalWebViewClient?.onCloseWindow(window)
    }

    override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
        externalWebViewClient?.onConsoleMessage(message, lineNumber, sourceID)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // Reaches super only when there is no external client, since a forwarded call returns a
        // non-null Boolean; the same holds for the other Boolean delegations below.
        return externalWebViewClient?.onConsoleMessage(consoleMessage) ?: super.onConsoleMessage(consoleMessage)
    }

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        return externalWebViewClient?.onCreateWindow(view, isDialog, isUserGesture, resultMsg) ?: super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    override fun onExceededDatabaseQuota(url: String?, databaseIdentifier: String?, quota: Long, estimatedDatabaseSize: Long, totalQuota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
        // The safe call yields Unit when the external client exists, so super runs only when that
        // client is absent, never both.
        externalWebViewClient?.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater)
                ?: super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater)
    }

    override fun onGeolocationPermissionsHidePrompt() {
        externalWebViewClient?.onGeolocationPermissionsHidePrompt()
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback) {
        // Every origin is granted, without retaining the grant, before the external client is
        // consulted, so that client's own handling comes after the grant.
        callback.invoke(origin, true, false)
        externalWebViewClient?.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onHideCustomView() {
        externalWebViewClient?.onHideCustomView()
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return externalWebViewClient?.onJsAlert(view, url, message, result) ?: super.onJsAlert(view, url, message, result)
    }

    override fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return externalWebViewClient?.onJsBeforeUnload(view, url, message, result) ?: super.onJsBeforeUnload(view, url, message, result)
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return externalWebViewClient?.onJsConfirm(view, url, message, result) ?: super.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        return externalWebViewClient?.onJsPrompt(view, url, message, defaultValue, result) ?: super.onJsPrompt(view, url, message, defaultValue, result)
    }

    override fun onJsTimeout(): Boolean {
        return externalWebViewClient?.onJsTimeout() ?: super.onJsTimeout()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onPermissionRequest(request: PermissionRequest?) {
        externalWebViewClient?.onPermissionRequest(request) ?: super.onPermissionRequest(request)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        externalWebViewClient?.onPermissionRequestCanceled(request)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {

        // The internal listener is told first and the external client second, so both see every
        // progress value.
        onWebClientListener?.onProgressChanged(view, newProgress)

        externalWebViewClient?.onProgressChanged(view, newProgress)
    }

    override fun onReachedMaxAppCacheSize(requiredStorage: Long, quota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
        externalWebViewClient?.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)
                ?: super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)
    }

    override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
        externalWebViewClient?.onReceivedIcon(view, icon)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {

        onWebClientListener?.onReceivedTitle(view, title)

        externalWebViewClient?.onReceivedTitle(view, title)
    }

    override fun onReceivedTouchIconUrl(view: WebView?, url: String?, precomposed: Boolean) {
        externalWebViewClient?.onReceivedTouchIconUrl(view, url, precomposed)
    }

    override fun onRequestFocus(view: WebView?) {
        externalWebViewClient?.onRequestFocus(view)
    }

    override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: CustomViewCallback?) {
        externalWebViewClient?.onShowCustomView(view, requestedOrientation, callback)
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        externalWebViewClient?.onShowCustomView(view, callback)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<out Uri>>?, fileChooserParams: FileChooserParams): Boolean {

        // Copied into a local so the null check and the calls below all use the same listener even
        // if the field is reassigned.
        val imageChooser = onImageChooserListener
        // the listener takes the platform's callback as the chooser hands it on (nullable items)
        @Suppress("UNCHECKED_CAST")
        val chooserCallback = filePathCallback as ValueCallback<Array<Uri?>?>?

        if (imageChooser != null) {

            // Only the first accept type decides the path, so ["video/mp4", "image/png"] goes to
            // the video branch; with null or empty accept types no chooser is opened here.
            val acceptTypes = fileChooserParams.acceptTypes

            if (acceptTypes != null && acceptTypes.isNotEmpty()) {

                val acceptType = acceptTypes[0]

                if (acceptType.contains(UPLOAD_IMAGE_TYPE)) {

                    // When capture is enabled, the capture variant of the image chooser is used
                    // instead of the plain one.
                    if (fileChooserParams.isCaptureEnabled) {

                        imageChooser.openFileChooserWithCapture(null, chooserCallback)

                    } else {

                        imageChooser.openFileChooser(null, chooserCallback)

                    }

                } else if (acceptType.contains(UPLOAD_VIDEO_TYPE)) {

                    imageChooser.openFileChooserWithAcceptType(null, chooserCallback)

                } else {

                    imageChooser.showFileChooser(null, chooserCallback)

                }

            }

        }

        // The chooser listener and the external client may both receive the same callback. The
        // external client's answer wins; without one, true is returned when a chooser listener
        // exists, telling WebView the callback will be answered.
        return externalWebViewClient?.onShowFileChooser(webView, filePathCallback, fileChooserParams) ?: (imageChooser != null)
    }

    fun openFileChooser(valueCallback: ValueCallback<Uri>?, acceptType: String?) {

        // This two-argument form ignores acceptType and always takes the image path, passing no
        // type on.
        onImageChooserListener?.openFileChooser(valueCallback as ValueCallback<Uri?>?, null)

    }

    final override fun openFileChooser(valueCallback: ValueCallback<Uri>?, acceptType: String, capture: String?) {
        if (acceptType.contains(UPLOAD_IMAGE_TYPE)) {

            onImageChooserListener?.openFileChooser(valueCallback as ValueCallback<Uri?>?, null)

        } else if (acceptType.contains(UPLOAD_VIDEO_TYPE)) {

            onImageChooserListener?.openFileChooserWithAcceptType(valueCallback as ValueCallback<Uri?>?, null)
        }
    }

    /**
     * Implements the ImageChooserHost setter; passing null turns off file chooser handling by this
     * class.
     */
    override fun setOnImageChooserListener(onImageChooserListener: FileChooserListener?) {
        this.onImageChooserListener = onImageChooserListener
    }

    fun setOnWebClientListener(onWebClientListener: WebViewChromeListener?) {
        this.onWebClientListener = onWebClientListener
    }

    fun getExternalWebViewClient(): WebChromeClient? {
        return externalWebViewClient
    }

    /**
     * Replacing or clearing the external client takes effect on the next callback; nothing is
     * carried over from the previous one.
     */
    fun setExternalWebViewClient(externalWebViewClient: WebChromeClient?) {
        this.externalWebViewClient = externalWebViewClient
    }
}
