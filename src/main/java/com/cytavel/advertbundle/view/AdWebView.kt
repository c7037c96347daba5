/*
 * A WebView for advert pages that configures itself on construction with a transparent background,
 * full-size layout params, a download handler, a progress chrome client and a CommonWebViewClient.
 * That client's callbacks are forwarded to an optional AdWebClientListener. Navigation to non-web
 * links goes through configScheme, which launches other apps or in-app pages by scheme and tells
 * the client whether the WebView should still load the URL itself. Each loadUrl call (re)registers
 * a local login/logout receiver, and those events re-apply settings and reload the page. The owner
 * calls onDestroy to unregister that receiver and tear the view down.
 */
package com.cytavel.advertbundle.view

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalbelio.hybrid.HybridManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.bundlelibrary.util.UserAgentUtils
import com.cytavel.bundlelibrary.web.WebDebugConfig
import com.cytavel.bundlelibrary.web.client.CommonWebViewClient
import com.cytavel.bundlelibrary.web.client.ProgressWebChromeClient
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.publicbundle.util.ScreenUtils
import com.cytavel.router.SchemeRouter
import java.util.Locale

class AdWebView : WebView, LoginOrOutReceiver.LoginStatusListener {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Optional; each forwarded callback is skipped while it is null.
     */
    private var mWebClientListener: AdWebClientListener? = null
    /**
     * Created on first registration and then reused, so register and unregister always act on the
     * same instance.
     */
    private val loginOrOutReceiver: LoginOrOutReceiver by lazy {
        LoginOrOutReceiver()
    }

    /**
     * Bridge from the CommonWebViewClient callbacks to this view: scheme checks go to
     * configScheme, and everything else is relayed to mWebClientListener.
     */
    private val clientListener = object : CommonWebViewClient.WebClientListener {
        override fun isSchemeUrl(url: String): Boolean {
            return configScheme(url)
        }

        override fun onLoadingSuccess(view: WebView, url: String) {
            mWebClientListener?.onLoadingSuccess(view, url)
        }

        override fun onLoadingUrl(url: String) {
            mWebClientListener?.onLoadingUrl(url)
        }

        override fun onPageLoading(view: WebView, url: String) {
            mWebClientListener?.onPageLoading(view, url)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            mWebClientListener?.onPageStarted(view, url, favicon)
        }


        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            // The older error callback also abandons the failing page and steps back in history
            // when there is an earlier page, before notifying the listener. The newer overload
            // below only forwards.
            stopLoading()
            if (canGoBack()) {
                goBack()
            }
            mWebClientListener?.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            mWebClientListener?.onReceivedError(view, request, error)
        }

    }

    /**
     * Returns true when the URL has been handled here and the WebView should not load it, and
     * false when it should load normally. Prefixes are checked in order: marketing, cytavel, tel,
     * then the wallet and map apps; anything else falls through to openOtherApp. A null URL
     * returns false.
     */
    private fun configScheme(url: String?): Boolean {
        url?.let {
            if (it.startsWith("marketing://")) {
                try {
                    val actionData = it.split("url=")
                    if (actionData.size > 1) {
                        //跳转对应的功能页
                        IntentNavigator.with(context)
                            .url(actionData[1])
                            .navigate()
                    }
                    return true
                } catch (e: Exception) {
                    LogUtils.logWithThrowable("open scheme error!", e)
                }
            }
            if (it.startsWith("cytavel://")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(it)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    // Starting an activity from an Application context needs a new task, while an
                    // Activity context starts it in its own task.
                    if (context is Application) {
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    context.startActivity(intent)
                    return true
                } catch (e: Exception) {
                    LogUtils.logWithThrowable("open scheme error!", e)
                    return false
                }
            }
            // tel: links open the dialer and count as handled even if no dialer could be started.
            if (it.startsWith("tel:")) {
                try {
                    val myUri = Uri.parse(it)
                    val intent = Intent(Intent.ACTION_DIAL, myUri)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } catch (e: Exception) {
                    LogUtils.logWithThrowable("open scheme error!", e)
                }
                return true
            }
            if (it.startsWith("weixin://") || it.startsWith("alipays://") || it.startsWith("androidamap://")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(it)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                    return true
                } catch (e: Exception) {
                    LogUtils.logWithThrowable("open scheme error!", e)
                    // These app links are reported as handled even when launching fails, so the
                    // WebView never tries to load them itself.
                    return true
                }
            }
            return openOtherApp(it)
        }
        return false
    }

    /**
     * Downloads are not fetched by the WebView. The URL is handed to whatever app handles
     * ACTION_VIEW for it, and failures are only printed.
     */
    private val downloadListener = DownloadListener { url, _, _, _, _ ->
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (context is Application) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    init {
        init()
    }


    private fun init() {
        // Transparent, so whatever sits behind the view shows until the page paints.
        background = ColorDrawable(Color.TRANSPARENT)
        background.alpha = 0
        layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setDownloadListener(downloadListener)
        setWebChromeClient(ProgressWebChromeClient(null, ScreenUtils.getScreenWidth(context)))
        setWebViewClient(CommonWebViewClient().apply {
            setWebClientListener(clientListener)
        })
        // Settings are applied after the clients are attached; onLoginSuccess calls initWebSetting
        // again later.
        initWebSetting()
    }


    private fun initWebSetting() {
        //支持WEB页面远程调试
        if (WebDebugConfig.debuggable) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
            // blocking all mixed content.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        //启用DOM Storage
        settings.domStorageEnabled = true
        val dir = context.cacheDir
        val appCachePath = dir.absolutePath
        // The app cache lives in the app's own cache directory.
        settings.setAppCachePath(appCachePath)
        settings.allowFileAccess = true
        settings.setAppCacheEnabled(true)
        //启用地理定位
        settings.setGeolocationEnabled(true)
        settings.loadWithOverviewMode = true
        // 设置可以支持缩放
        settings.useWideViewPort = true
        settings.setSupportZoom(true)
        // 设置出现缩放工具
        settings.builtInZoomControls = true

        settings.displayZoomControls = false
        settings.javaScriptEnabled = true

        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.javaScriptCanOpenWindowsAutomatically = true

        settings.setNeedInitialFocus(false)
        // The app suffix is appended to the system default agent. The string is rebuilt from
        // scratch on each call, so repeated calls do not stack suffixes.
        settings.userAgentString = WebSettings.getDefaultUserAgent(context) + UserAgentUtils.getUserAgent(context)
    }

    /**
     * Schemes already launched externally during this view's lifetime; the list is never cleared.
     */
    private val openScheme: ArrayList<String> = arrayListOf()

    private fun openOtherApp(url: String): Boolean {
        return try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            if (scheme == null || TextUtils.equals(scheme, "https") || TextUtils.equals(
                    scheme,
                    "http"
                )
            ) {
                false
            } else {
                // 每个scheme只尝试外部打开一次
                if (SchemeRouter.isCustomScheme(scheme.lowercase(Locale.getDefault())) && !openScheme.contains(
                        scheme
                    )
                ) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = uri
                    val apps = context.packageManager.queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    )
                    val openOther = apps.size > 0
                    if (openOther) {
                        openScheme.add(scheme)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    }
                    openOther
                } else {
                    true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun registerLoginOrOutReceiver(){
        // Unregistering first keeps repeated loadUrl calls from registering the receiver more than
        // once.
        unregisterLoginOrOutReceiver()
        loginOrOutReceiver.setListener(this)
        LocalBroadcastManager.getInstance(context).registerReceiver(
            loginOrOutReceiver,
            IntentFilter("com.cytavel.login.action")
        )
    }

    private fun unregisterLoginOrOutReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginOrOutReceiver)
    }

    /**
     * Hands the activity, the host object and this view to HybridManager under the name
     * "AppFunctions".
     */
    fun initHybrid(activity: Activity, hybridHost: Any?) {
        HybridManager().init(activity, hybridHost, this, "AppFunctions")
    }

    /**
     * Every load also (re)subscribes to login broadcasts, so later login state changes reload
     * whatever page is current.
     */
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        registerLoginOrOutReceiver()
    }

    /**
     * The receiver is unregistered before destroy, so no broadcast reaches a destroyed view.
     * Errors during teardown are logged rather than thrown.
     */
    fun onDestroy() {
        try {
            unregisterLoginOrOutReceiver()
            removeAllViews()
            stopLoading()
            settings.javaScriptEnabled = false
            tag = null
            clearHistory()
            destroy()
        } catch (e: Exception) {
            LogUtils.logWithThrowable("web  destory error!", e)
        }
    }

    override fun onLoginSuccess() {
        // Settings are re-applied before reloading, which also rebuilds the user agent string from
        // UserAgentUtils.
        initWebSetting()
        reload()
    }

    override fun onLogoutSuccess() {
        reload()
    }

    fun setWebClientListener(mWebClientListener: AdWebClientListener) {
        this.mWebClientListener = mWebClientListener
    }

    /**
     * Callbacks relayed from the internal client. Parameters are nullable here, although the
     * relaying client passes non-null values.
     */
    interface AdWebClientListener {
        fun onLoadingSuccess(view: WebView?, url: String?)

        fun onLoadingUrl(url: String?)

        fun onPageLoading(view: WebView?, url: String?)

        fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        )

        fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        )

        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
    }

}
