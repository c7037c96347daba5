/*
 * Shows a payment or signing page in a WebView built in code and sends non-web URLs to other apps.
 * Launcher.launch stores a Callback2 in the companion and starts the activity with url and title
 * extras. initViews then builds the WebView, applies settings, adds the JS bridge and loads the
 * URL; an empty URL finishes the activity at once. PayWebViewClient reports page events through
 * webClientCallback, which decides URL overrides and swaps in the error layout. The first onResume
 * resumes the WebView, any later resume calls onBackPressed, and onDestroy reports onClose and
 * tears the WebView down.
 */
package com.cytavel.allpay.sign.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.allpay.base.AllPayBaseActivity
import com.cytavel.allpay.sign.web.PayWebViewClient
import com.cytavel.allpay.sign.web.ProgressWebChromeClient
import com.cytavel.allpay.utils.ChannelUtils
import com.cytavel.rentcar.R

class PaySchemeWebActivity : AllPayBaseActivity() {

    /**
     * Drives the progress view and reports page titles; it is created in initWebView.
     */
    private var progressController: ProgressWebChromeClient? = null
    /**
     * Created in initWebView and set back to null in onDestroy, so every access goes through a
     * null-safe call.
     */
    private var webView: WebView? = null
    /**
     * Taken from the "url" extra; if it is null or empty, initViews finishes before any WebView
     * exists.
     */
    private var url: String? = null
    /**
     * Tells the first onResume apart from later returns to the foreground, such as coming back
     * from an app opened by a scheme link.
     */
    private var firstResume: Boolean = true

    /**
     * If ChannelUtils returns no channel, the template prints "null", giving "; app=easybike;
     * version=null".
     */
    private fun buildUserAgentSuffix(context: Context): String =
            "; app=easybike; version=${getChannelName(context)}"

    /**
     * Any download the page starts is handed to the system as an ACTION_VIEW of its URL; only the
     * URL is used, and a failure such as no handling app is just printed.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private val downloadListener = DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false for http and https so the WebView loads them itself. For any other scheme it
     * starts an ACTION_VIEW only if at least one default activity resolves, and returns whether it
     * did. A URI no app handles gives false, and the WebView then tries to load it. A parse or
     * start exception also gives false.
     */
    private fun openExternalApp(view: WebView?, url: String): Boolean {
        return try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
                // The URI scheme is http or https
                false
            } else {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = uri
                // A null view or context leaves packageCount null, which counts as not openable.
                val packageCount = view?.context?.packageManager?.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY)?.size
                val shouldOpen = packageCount != null && packageCount > 0
                if (shouldOpen) {
                    view?.context?.startActivity(intent)
                }
                return shouldOpen
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Given to PayWebViewClient in initWebView; it forwards override decisions to the activity and
     * switches between the WebView and the error layout.
     */
    private val webClientCallback = object : PayWebViewClient.PageEventListener {
        // Each finished page shows the WebView again and hides the error layout, undoing onError.
        override fun onPageFinished2(view: WebView?, url: String?) {
            webView?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.errorLltView)?.visibility = View.GONE
        }

        override fun shouldOverrideUrl(url: String?): Boolean {
            return this@PaySchemeWebActivity.shouldOverrideUrl(url)
        }

        override fun onUrlLoading(url: String?) {

        }

        // Hides the WebView behind the error layout. It first steps back one history entry when it
        // can, so a retry reloads whichever entry is current after that step.
        override fun onError() {
            if (webView == null) {
                return
            }
            // display the error hint
            webView?.stopLoading()
            if (webView?.canGoBack() == true) {
                webView?.goBack()
            }
            webView?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.errorLltView)?.visibility = View.VISIBLE
            // The retry listener re-applies the base settings before reloading; applyBaseSettings
            // leaves the user agent unchanged if it already ends with the suffix.
            findViewById<TextView>(R.id.errorReloadTxt)?.setOnClickListener {
                webView?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.errorLltView)?.visibility = View.GONE
                applyBaseSettings()
                webView?.reload()
            }
        }
    }

    /**
     * Returns true when the WebView must not load url itself; a null or empty url returns false.
     */
    private fun shouldOverrideUrl(url: String?): Boolean {
        if (!TextUtils.isEmpty(url)) {
            when {
                // App deep links open through ACTION_VIEW, and the page steps back so the link
                // entry is not left showing. It returns false only if starting the intent throws.
                url!!.startsWith("cytavel://") -> {
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        startActivity(intent)
                        webView?.apply {
                            if (canGoBack()) {
                                goBack()
                            }
                        }
                        return true
                    } catch (e: Exception) {
                        return false
                    }
                }
                // Opens the dialer with the number filled in and always claims the URL, even if no
                // dialer starts.
                url.startsWith("tel:") -> {
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_DIAL, uri)
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                }
                // Wallet and map schemes are always claimed; if no app handles them, the exception
                // is ignored and nothing opens.
                url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("androidamap://") -> {
                    try {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        startActivity(intent)
                    } catch (ignored: Exception) {
                    }

                    return true
                }
                else -> return openExternalApp(webView, url)

            }
        }
        return false
    }


    /**
     * Removes environment markers from the channel name, for example "store_uat" → "store".
     * replace drops every occurrence, not only a trailing one, and a null channel stays null.
     */
    private fun getChannelName(context: Context): String? {
        //去掉渠道名的后缀
        val channelName = ChannelUtils.getChannel(context)?.run {
            replace("_dev", "")
                    .replace("_uat", "")
                    .replace("_vuat", "")
                    .replace("_fat", "")
        }
        return channelName
    }

    /**
     * Must run before initWebSettings and addJsBridge, which act on the webView field. Page titles
     * replace the toolbar title only when non-empty, so an untitled page keeps the title from the
     * "title" extra.
     */
    private fun initWebView() {
        progressController = ProgressWebChromeClient(findViewById(R.id.progressView))
        webView = WebView(this@PaySchemeWebActivity)

        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
        webView?.layoutParams = params
        findViewById<RelativeLayout>(R.id.webLayout).addView(webView)

        webView?.setDownloadListener(downloadListener)
        webView?.webChromeClient = progressController
        val payWebClient = PayWebViewClient().apply {
            setPageListener(webClientCallback)
        }
        webView?.webViewClient = payWebClient
        progressController?.setTitleListener {
            if (!TextUtils.isEmpty(it)) {
                findViewById<TextView>(R.id.tvTitle).text = it
            }
        }
    }

    /**
     * Registered before loadUrl, so scripts on the first loaded page can already reach the object
     * as AppFunctions.
     */
    private fun addJsBridge() {
        val inJavaScriptLocalObj = InJavaScriptLocalObj()
        webView?.addJavascriptInterface(inJavaScriptLocalObj, "AppFunctions")
    }


    inner class InJavaScriptLocalObj {
        @JavascriptInterface
        fun getPayStatusById(payStatus: String?) {

        }
    }

    private fun initWebSettings() {
        applyBaseSettings()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        //缓存
        webView?.settings?.domStorageEnabled = true
        // The cap is 1024 * 1024 * 8 = 8,388,608 bytes, stored under the activity's cacheDir.
        webView?.settings?.setAppCacheMaxSize((1024 * 1024 * 8).toLong())
        cacheDir?.apply {
            val appCachePath = absolutePath
            webView?.settings?.setAppCachePath(appCachePath)
        }
        //文件访问
        webView?.settings?.allowFileAccess = true
        webView?.settings?.allowFileAccessFromFileURLs = false
        webView?.settings?.allowUniversalAccessFromFileURLs = false
        webView?.settings?.setAppCacheEnabled(true)
        webView?.settings?.databaseEnabled = true
        webView?.settings?.setGeolocationEnabled(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setAcceptThirdPartyCookies exists only from Lollipop, hence the version check.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }
    }

    /**
     * Runs at setup and again on every error retry. The suffix is appended only if the user agent
     * does not already end with it, so repeated calls do not stack it. For example, "UA;
     * app=easybike; version=store" stays as it is on the second call.
     */
    private fun applyBaseSettings() {
        val userAgent = webView?.settings?.userAgentString
        val suffix = buildUserAgentSuffix(this@PaySchemeWebActivity)
        webView?.settings?.apply {
            loadWithOverviewMode = true
            useWideViewPort = true // 将图片调整到适合 webView 的大小
            setSupportZoom(true) // 支持缩放
            builtInZoomControls = false // 设置是否出现缩放工具
            // The last assignment wins: pinch zoom stays on, and the next line hides the on-screen
            // zoom buttons.
            builtInZoomControls = true
            displayZoomControls = false
            javaScriptEnabled = true //支持 JavaScript
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
            setNeedInitialFocus(false)
            cacheMode = WebSettings.LOAD_NO_CACHE // 关闭缓存
            savePassword = false
            userAgentString = if (userAgent?.endsWith(suffix) == true) userAgent else "$userAgent$suffix"
        }
    }

    override fun getLayoutId(): Int {
        return com.cytavel.hellobikeatlas.R.layout.pay_sign_activity_web
    }

    /**
     * A "title" extra sets the toolbar at once. The steps run in this order because settings and
     * the bridge need the WebView, and loadUrl needs both in place.
     */
    override fun initViews() {
        super.initViews()

        intent?.apply {
            url = getStringExtra("url")
            getStringExtra("title")?.apply {
                findViewById<TextView>(R.id.tvTitle).text = this
            }
        }

        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        initWebView()
        initWebSettings()
        addJsBridge()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        webView?.loadUrl(url!!)
    }


    /**
     * Calls and clears the shared static callback, then detaches and destroys the WebView.
     * Exceptions are only printed, so teardown cannot crash the activity. If initViews finished
     * early, webView is null and only the callback step does anything.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            callback?.onClose()
            callback = null
            // Removes the WebView from the layout before it is destroyed.
            findViewById<RelativeLayout>(R.id.webLayout).removeAllViews()
            webView?.apply {
                stopLoading()
                settings.javaScriptEnabled = false
                clearHistory()
                destroy()
                removeAllViews()
                webView = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView together with the activity.
        webView?.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        Log.i("PaySchemeWebActivity", "onRestart")
    }

    /**
     * Only the first resume resumes the WebView. Returning later, for example from a dialer or a
     * payment app opened by a link, closes the page through onBackPressed.
     */
    override fun onResume() {
        super.onResume()
        if (this.firstResume) {
            this.firstResume = false
            webView?.onResume()
        } else {
            // 非首次回到前台时直接返回
            onBackPressed()
        }
    }

    companion object Launcher {

        /**
         * One callback is held per process in the companion, so each launch replaces the previous
         * one until onDestroy clears it.
         */
        private var callback: Callback2? = null

        @JvmStatic
        fun launch(context: Context?, url: String, title: String? = "", callback: Callback2) {
            setCallback(callback)
            val intent = Intent(context, PaySchemeWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context?.startActivity(intent)

        }

        fun setCallback(newCallback: Callback2?) {
            callback = newCallback
        }
    }

    /**
     * Invoked once from onDestroy when the page closes.
     */
    interface Callback2 {
        /**
         * 关闭页面回调接口
         */
        fun onClose()
    }

}
