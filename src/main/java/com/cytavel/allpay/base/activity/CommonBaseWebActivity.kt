/*
 * Shows the URL from the "url" intent extra in a WebView that is built at runtime inside
 * webLayout, and finishes at once if that extra is empty. onCreate runs the setupViews hook,
 * builds the WebView and its clients, applies the settings and cache options, then loads the page.
 * Links the WebView asks to override are routed through handleUrl to the dialer or to other apps.
 * Load errors swap the WebView for an error layer with a reload button. A listener shared by all
 * instances through the companion is told when a page is created and destroyed.
 */
package com.cytavel.allpay.base.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.allpay.sign.web.PayWebViewClient
import com.cytavel.allpay.sign.web.ProgressWebChromeClient
import com.cytavel.allpay.utils.PayChannelUtils
import com.cytavel.rentcar.R

/**
 * 通用Webview页
 */
open class CommonBaseWebActivity : AppCompatActivity() {

    /**
     * Null until initWebView runs and again after onDestroy, so every use is null-safe.
     */
    private var webView: WebView? = null
    private var progressHelper: ProgressWebChromeClient? = null
    private var url: String? = null

    /**
     * 下载监听
     */
    private val downloadListener = DownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
        try {
            val uri = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 构建 UserAgent 后缀
     */
    private fun buildUserAgentSuffix(context: Context): String {
        // Environment tags are stripped from the version name, so "5.2.0_uat" gives ";
        // app=easybike; version=5.2.0".
        var suffix = "; app=easybike; version="
        // 去掉版本号中的环境后缀
        suffix += PayChannelUtils.getVersionName(context)?.let { channel ->
            channel.replace("_dev", "")
                .replace("_uat", "")
                .replace("_vuat", "")
                .replace("_fat", "")
        }
        return suffix
    }

    /**
     * 打开外部应用
     */
    private fun openExternalApp(view: WebView?, url: String?): Boolean {
        // Returns false for http and https so the WebView loads them itself. For any other scheme
        // it returns true only when some activity resolves the VIEW intent, and that activity is
        // started. Any exception also gives false.
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
                return false
            }
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = uri
            }
            val context = view?.context
            val resolveInfo = context?.packageManager?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            val canResolve = resolveInfo != null && resolveInfo.size > 0
            if (canResolve && context != null) {
                context.startActivity(intent)
            }
            return canResolve
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 处理URL
     */
    private fun handleUrl(url: String?): Boolean {
        // An empty URL is not handled here, which leaves it to the WebView.
        if (url.isNullOrEmpty()) return false

        return when {
            // The app's own scheme opens the matching screen and steps the WebView back one page.
            // If starting the screen fails, it returns false and the WebView loads the URL itself.
            url.startsWith("cytavel://") -> {
                try {
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = Uri.parse(url)
                        addCategory(Intent.CATEGORY_DEFAULT)
                    }
                    startActivity(intent)
                    if (webView?.canGoBack() == true) {
                        webView?.goBack()
                    }
                    true
                } catch (e: Exception) {
                    false
                }
            }
            // tel: links open the dialer pre-filled and do not place the call. They are always
            // reported as handled, even if starting the dialer fails.
            url.startsWith("tel:") -> {
                try {
                    val uri = Uri.parse(url)
                    startActivity(Intent(Intent.ACTION_DIAL, uri))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                true
            }
            // These schemes are always reported as handled, even when no app can open them, so the
            // WebView never tries to render them.
            url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("androidamap://") -> {
                try {
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = Uri.parse(url)
                        addCategory(Intent.CATEGORY_DEFAULT)
                    }
                    startActivity(intent)
                } catch (e: Exception) {
                    // 吞异常
                }
                true
            }
            else -> openExternalApp(webView, url)
        }
    }

    /**
     * 设置页面视图
     */
    open fun setupViews() {
        // 子类可以重写以自定义UI
    }

    /**
     * 初始化WebView
     */
    private fun initWebView() {
        // progressView and webLayout are looked up in the layout set in onCreate, so this must run
        // after setContentView.
        progressHelper = ProgressWebChromeClient(findViewById(R.id.progressView))
        webView = WebView(this).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        findViewById<RelativeLayout>(R.id.webLayout).addView(webView)

        webView?.setDownloadListener(downloadListener)
        webView?.webChromeClient = progressHelper
        // The client forwards page events to webViewCallback. That property is set when the object
        // is constructed, so it is ready by the time onCreate gets here.
        webView?.webViewClient = PayWebViewClient().apply {
            setPageListener(webViewCallback)
        }

        // Page titles from the chrome client replace the intent title, and updateTitle ignores
        // empty ones.
        progressHelper?.setTitleListener { title ->
            updateTitle(title)
        }
    }

    /**
     * 更新标题
     */
    private fun updateTitle(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tvTitle).text = title
        }
    }

    /**
     * WebView事件回调
     */
    private val webViewCallback = object : PayWebViewClient.PageEventListener {
        override fun onUrlLoading(url: String?) {
        }

        // Any finished page hides the error layer and shows the WebView again, which undoes
        // onError.
        override fun onPageFinished2(view: WebView?, url: String?) {
            webView?.visibility = android.view.View.VISIBLE
            findViewById<android.widget.LinearLayout>(R.id.errorLayer)?.visibility = android.view.View.GONE
        }

        // Stops the load, steps back if it can, and shows the error layer. Each error replaces the
        // reload listener, and a reload re-applies the settings before reloading.
        override fun onError() {
            if (webView == null) return
            webView?.stopLoading()
            if (webView?.canGoBack() == true) {
                webView?.goBack()
            }
            webView?.visibility = android.view.View.GONE
            findViewById<android.widget.LinearLayout>(R.id.errorLayer)?.visibility = android.view.View.VISIBLE
            val reloadBtn = findViewById<TextView>(R.id.errorReloadTxt)
            reloadBtn?.setOnClickListener {
                webView?.visibility = android.view.View.VISIBLE
                findViewById<android.widget.LinearLayout>(R.id.errorLayer)?.visibility = android.view.View.GONE
                setupWebSettings()
                webView?.reload()
            }
        }

        // Returning true tells the WebView the URL was handled outside it.
        override fun shouldOverrideUrl(url: String?): Boolean = handleUrl(url)
    }

    /**
     * 配置WebView缓存
     */
    private fun configureWebCache() {
        // The base settings are applied first, and the storage, cache and cookie options are
        // layered on top.
        setupWebSettings()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webView?.settings?.apply {
            domStorageEnabled = true
            // The app cache is capped at 8 × 1024 × 1024 = 8,388,608 bytes.
            setAppCacheMaxSize((1024 * 1024 * 8).toLong())
            cacheDir?.let { setAppCachePath(it.absolutePath) }
            allowFileAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            setAppCacheEnabled(true)
            databaseEnabled = true
            setGeolocationEnabled(true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are allowed for this WebView instance only.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }
    }

    /**
     * 配置WebView设置
     */
    private fun setupWebSettings() {
        webView?.settings?.apply {
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = false
            builtInZoomControls = true
            displayZoomControls = false
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            setJavaScriptCanOpenWindowsAutomatically(true)
            setNeedInitialFocus(false)
            // Pages are always fetched from the network and never served from the HTTP cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            savePassword = false
            val uaSuffix = buildUserAgentSuffix(this@CommonBaseWebActivity)
            // The check keeps the suffix from being appended twice, because this method runs at
            // startup and again on every reload from the error layer.
            if (userAgentString?.endsWith(uaSuffix) != true) {
                userAgentString = userAgentString + uaSuffix
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back walks the web history first and leaves the activity only when there is no page to
        // go back to.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This layout must contain every id looked up below, including webLayout, progressView,
        // tvTitle, errorLayer and errorReloadTxt.
        setContentView(com.cytavel.hellobikeatlas.R.layout.pay_base_activity_web)

        // 获取URL
        url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")

        // Finishing here happens before the WebView exists, so onDestroy later runs with webView
        // still null.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }

        // 设置标题
        if (!title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvTitle).text = title
        }

        // The hook runs before the WebView is built, so subclasses can restyle the layout first.
        setupViews()
        initWebView()
        configureWebCache()

        // 加载URL
        webView?.loadUrl(url!!)

        // 通知监听器
        listener?.onPageCreated()
    }

    /**
     * The WebView is removed from its parent, stopped, has JavaScript turned off and its history
     * cleared, and is then destroyed. Clearing the shared listener means later instances are not
     * notified until setListener is called again.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            listener?.onPageDestroyed()
            listener = null
            findViewById<RelativeLayout>(R.id.webLayout).removeAllViews()
            webView?.stopLoading()
            webView?.settings?.javaScriptEnabled = false
            webView?.clearHistory()
            webView?.destroy()
            webView?.removeAllViews()
            webView = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwarding pause and resume lets the WebView suspend and restart its own processing along
     * with the activity.
     */
    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    interface WebPageListener {
        fun onPageCreated()
        fun onPageDestroyed()
    }

    companion object {
        /**
         * A single listener is kept in the companion and shared by every instance. It has to be
         * set before the activity is created for onPageCreated to reach it.
         */
        private var listener: WebPageListener? = null

        /**
         * 设置监听器
         */
        fun setListener(listener: WebPageListener?) {
            this.listener = listener
        }
    }
}
