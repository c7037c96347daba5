/*
 * Shows a web page inside an alert dialog. The nested Builder supplies WebViewParams.
 * createContentView inflates a layout holding a WebView, configures it and starts loading the
 * params' url, and onLayout paints the dialog root with the params' background colour. The title,
 * buttons and close button come from the base class, and with no url set no content view is made
 * at all.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.cytavel.hellobikeatlas.R

open class AlertDialogWebViewProvider : BaseTopicAndButtonAlertDialogProviderV2(){

    // 此处覆盖对应的参数实体，在builder里面实例化的就也要是WebViewParams
    private fun webParams(): WebViewParams {
        // Throws ClassCastException unless alertParams is a WebViewParams, as created by this
        // file's Builder.
        return alertParams as WebViewParams
    }

    class WebViewParams : BaseTopicAndButtonAlertDialogProviderV2.AlertParams() {
        var userAgent: String? = null
        var url: String? = null
        /**
         * Applied to the whole dialog root in onLayout; white unless changed.
         */
        var backgroundColor = Color.WHITE
    }

    /**
     * Applies a fixed set of settings: zoom by gesture with the on-screen controls hidden,
     * JavaScript and DOM storage on, LOAD_NO_CACHE for loads, an app cache of 8 * 1024 * 1024 =
     * 8388608 bytes under the app's cache directory, and the caller's user agent suffix.
     */
    private fun configureWebView(context: Context, webView: WebView, userAgent: String?) {
        val webSetting = webView.settings

        //使用wideViewport,链接视口,让页面支持双击和两指缩放
        //将图片调整到适合webView
        webSetting.setLoadWithOverviewMode(true)
        webSetting.setUseWideViewPort(true)

        //支持缩放
        webSetting.setSupportZoom(true)
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSetting.setBuiltInZoomControls(true)
        //隐藏缩放控件
        webSetting.setDisplayZoomControls(false)

        webSetting.setJavaScriptEnabled(true)
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true)
        //focus
        webSetting.setNeedInitialFocus(false)
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSetting.setSavePassword(false)
        webSetting.setDomStorageEnabled(true)
        webSetting.setAppCacheMaxSize((8 * 1024 * 1024).toLong())
        webSetting.setAllowFileAccess(true)
        webSetting.setAppCacheEnabled(true)
        webSetting.setGeolocationEnabled(true)

        //设置缓存路径
        context.cacheDir?.let {
            webSetting.setAppCachePath(it.absolutePath)
        }
        //混合内容使用兼容模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }

        // The extra user agent is appended directly to the default string with nothing between
        // them; a null value adds nothing.
        webSetting.setUserAgentString(webSetting.userAgentString + (userAgent ?: ""))
    }
    
    override fun createContentView(context: Context): View? {
        if (webParams().url == null) {
            return null
        }
        val view = LayoutInflater.from(context).inflate(R.layout.layout_hmui_webview_dialog,null)

        view.findViewById<WebView>(com.cytavel.rentcar.R.id.webView).apply {
            setViewTag("tag_content_web_view")

            // The WebView and its wrapper are transparent so that the root colour set in onLayout
            // shows through.
            setBackgroundColor(Color.TRANSPARENT)
            webChromeClient = WebChromeClient()
            webViewClient = WebViewClient()

            configureWebView(context, this, webParams().userAgent)

            loadUrl(webParams().url ?: "")
        }

        // Wraps the parentless inflated view at full width and content height.
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
            addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onLayout(
        context: Context,
        rootView: RelativeLayout,
        topView: View?,
        contentView: View?,
        bottomView: View?,
        closeButton: View?
    ) {
        // Runs the base close-button handling first, then replaces whatever background the root
        // has at that moment with the params' colour, including the dialogBackground resource if
        // onDialogCreated has already applied it.
        super.onLayout(context, rootView,topView,contentView,bottomView,closeButton)
        rootView.setBackgroundColor(webParams().backgroundColor)
    }

    /**
     * Creates WebViewParams and sets the button row to horizontal by default.
     */
    class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createParams(): AlertParams {
            return WebViewParams()
        }
    }
}
