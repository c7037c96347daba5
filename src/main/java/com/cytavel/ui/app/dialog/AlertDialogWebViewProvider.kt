/*
 * Shows a dialog whose middle section is a WebView loading a URL, with the inherited title, close
 * button and button row around it. The Builder overrides createParams so that its collected params
 * are a WebViewAlertParams; build then hands them to a new provider wrapped in a ContentDialog.
 * createContentView depends on those params (url, userAgent) and on the dialog field that
 * onDialogCreated sets, which setViewTag reads. onLayout keeps the base padding work and then
 * paints the root view with backgroundColor.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cytavel.hellobikeatlas.R

open class AlertDialogWebViewProvider : BaseTopicAndButtonAlertDialogProvider() {
    class WebViewAlertParams : AlertParams() {
        var userAgent: String? = null
        var url: String? = null
        var backgroundColor = Color.WHITE
    }

    /**
     * This cast only holds when alertParams came from WebViewAlertParams, as Builder.createParams
     * provides; a provider given plain AlertParams throws ClassCastException on first access.
     */
    private val webParams: WebViewAlertParams
        get() = alertParams as WebViewAlertParams

    /**
     * Fits the page to the dialog width through wide viewport and overview mode, and allows pinch
     * zoom with no on-screen controls. It enables JavaScript and DOM storage, bypasses the HTTP
     * cache, and keeps the app cache in context.cacheDir capped at 8 * 1024 * 1024 = 8,388,608
     * bytes.
     */
    private fun configureWebView(context: Context, webView: WebView, str: String?) {
        val webSetting = webView.settings
        webSetting.loadWithOverviewMode = true
        webSetting.useWideViewPort = true
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.displayZoomControls = false
        webSetting.javaScriptEnabled = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.setNeedInitialFocus(false)
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        webSetting.savePassword = false
        webSetting.domStorageEnabled = true
        webSetting.setAppCacheMaxSize(8 * 1024 * 1024.toLong())
        webSetting.allowFileAccess = true
        webSetting.setAppCacheEnabled(true)
        webSetting.setGeolocationEnabled(true)
        context.cacheDir?.run {
            webSetting.setAppCachePath(absolutePath)
        }
        // mixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // The suffix is appended with no separator; a null userAgent appends nothing.
        webSetting.userAgentString = webSetting.userAgentString + (str ?: "")
    }

    override fun createContentView(context: Context): View? {
        // With no URL set, no content view is produced and nothing is inflated.
        if (webParams.url == null) return null
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_hmui_webview_dialog, null)
        val webView: WebView = rootView.findViewById(com.cytavel.rentcar.R.id.webView)
        // setViewTag reads the dialog field, so onDialogCreated must already have run or this
        // throws.
        setViewTag(webView, "tag_content_web_view")
        // Both the WebView and its wrapper are transparent, so the backgroundColor painted on the
        // root view in onLayout is what shows behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.webChromeClient = WebChromeClient()
        // Setting a WebViewClient makes followed links load inside this WebView.
        webView.webViewClient = WebViewClient()
        configureWebView(context, webView, webParams.userAgent)
        webView.loadUrl(webParams.url ?: "")
        // The wrapper takes full width and only the height the inflated layout needs.
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
            addView(rootView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onLayout(context: Context, rootView: RelativeLayout, topView: View?, closeButton: View?, contentView: View?, bottomView: View?) {
        super.onLayout(context, rootView, topView, closeButton, contentView, bottomView)
        // Runs after super so the base padding adjustments are applied first.
        rootView.setBackgroundColor(webParams.backgroundColor)
    }

    class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            // Buttons sit side by side by default; init runs before any caller setter, so
            // setOrientation can still change this.
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createParams(): AlertParams {
            return WebViewAlertParams()
        }

        override fun build(): ContentDialog {
            // Every build makes a new provider, but all providers from one Builder share the same
            // params object.
            return ContentDialog(context, AlertDialogWebViewProvider().apply { alertParams = params })
        }
    }
}
