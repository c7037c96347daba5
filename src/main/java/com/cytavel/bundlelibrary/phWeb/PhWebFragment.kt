/*
 * Hosts a web page inside a fragment and connects it to native features: arguments read in
 * onCreate choose the URL, top bar, loading visuals, and whether the WebView comes from
 * WebViewPool or is built fresh. onViewCreated creates the clients, hands the URL to another app
 * if shouldOverrideUrl claims it, starts the white-screen check, attaches the WebView, wires the
 * hybrid bridge and listeners, and only then loads the URL. PhWebViewClient page events switch
 * between the loading, page and error views and record timestamps that reportLoadDuration turns
 * into a tracking event. Answers to page script go back as javascript: URLs; a status callback
 * asked for while WhiteScreenChecker reports status -1 is parked until flushPendingCallback.
 * onDestroyView recycles or destroys the WebView and clears JsonCache.cache.
 */
package com.cytavel.bundlelibrary.phWeb

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.dalbelio.hybrid.HybridManager
import com.dalbelio.hybrid.JsonUtil
import com.dalbelio.hybrid.control.HybridCode
import com.dalbelio.hybrid.entity.HyCallBack
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.phWeb.callback.JsCallback
import com.cytavel.bundlelibrary.phWeb.debug.DebugParams
import com.cytavel.bundlelibrary.phWeb.debug.DebugTabActivity
import com.cytavel.bundlelibrary.phWeb.helper.FileChooser
import com.cytavel.bundlelibrary.phWeb.cache.JsonCache
import com.cytavel.bundlelibrary.phWeb.helper.WebViewConfigurer
import com.cytavel.bundlelibrary.phWeb.util.HybridSwitches
import com.cytavel.bundlelibrary.phWeb.util.WebViewPool
import com.cytavel.bundlelibrary.phWeb.util.WhiteScreenChecker
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro
import com.cytavel.bundlelibrary.share.listener.ShareListener
import com.cytavel.bundlelibrary.web.SchemeChecker
import com.cytavel.bundlelibrary.web.callback.ShareWebCallback
import com.cytavel.bundlelibrary.web.client.WebChromeProgressClient
import com.cytavel.bundlelibrary.web.listener.WebPageListener
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.loading.HMLoadingLayout
import com.cytavel.vehicle.ui.loading.HMUILoading
import com.cytavel.vehicle.ui.navi.HMUITopBar
import kotlinx.android.synthetic.main.fragment_web_ph.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * H5 容器 Fragment
 */
open class PhWebFragment : BaseFragment(), LoginOrOutReceiver.LoginStatusListener, JsApiAdapter.JsApiView, JsCallback, WebPageListener, ShareWebCallback {

    /**
     * Built in onCreate with this fragment as its view; the share, reload and action methods below
     * only delegate to it, so calling them before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var jsApiAdapter: JsApiAdapter

    /**
     * containerReuseOpen is read at the first access, so that access must come after onCreate has
     * copied KEY_CONTAINER_REUSE_OPEN from the arguments. The first access in the normal flow is
     * setupWebView in onViewCreated. After that, every use gets this same instance.
     */
    val webView: WebView by lazy {
        if (containerReuseOpen) WebViewPool.getInstance().acquire(context) else WebView(requireContext())
    }

    override fun getCurrentWebPage(): WebView {
        return webView
    }

    private var progressClient: WebChromeProgressClient? = null
    private var webViewClient: PhWebViewClient? = null
    /**
     * Created in onViewCreated and handed to WhiteScreenChecker; onDestroyView removes all of its
     * queued callbacks and messages.
     */
    private var handler: Handler? = null
    private var hybridManager: HybridManager? = null
    private var loginReceiver: LoginOrOutReceiver? = null
    private var loadingDialog: HMUILoading? = null

    private var url = ""
    private var title = ""
    private var loadingUrl = ""
    private var loadingRes = 0
    private var loadingType: HMLoadingLayout.Type? = null
    private var preRequestConfig = ""

    private var showTopBar = true
    private var showProgressView = true
    private var needDefaultErrorPage = true
    /**
     * Set when the default error page appears and cleared by the refresh button; while it is true,
     * titles reported by the progress client are replaced with an empty string.
     */
    private var errorShown = false
    /**
     * Set to true on every onCreate. The first onPageFinished clears the WebView history and
     * resets the flag, so handleBack cannot step back into entries from before that point.
     * reportLoadDuration sends its negation as is_first.
     */
    private var clearHistoryPending = false
    /**
     * Set only when onViewCreated hands the URL off and finishes the activity.
     */
    private var finishedEarly = false

    /**
     * A callback name and id parked by sendCallback while the offline status is -1, and sent later
     * by flushPendingCallback.
     */
    private var pendingCallbackName: String? = null
    private var pendingCallbackId: String? = null

    /**
     * 离线包状态
     */
    private var offlineStatus = 0

    /**
     * 是否开启预请求
     */
    private var preRequestEnabled = HybridSwitches.isPreRequestEnabled()

    /**
     * 资源优化点是否打开
     */
    var resourceOptimizeOpen = true

    /**
     * 容器复用开关
     */
    private var containerReuseOpen = true

    /**
     * Non-http schemes that openScheme has already launched once. A scheme in this list is not
     * launched again, but openScheme still returns true for it, so the WebView does not load it
     * either.
     */
    private val schemeWhitelist = mutableListOf<String>()

    /**
     * Reads all page options from the arguments. If there are no arguments, every field keeps its
     * default and reportOpen is not called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        jsApiAdapter = JsApiAdapter(requireContext(), this)
        // Paired with the unregister in onDestroy; while registered, onEvent receives Intents
        // posted on the default bus.
        EventBus.getDefault().register(this)

        clearHistoryPending = true
        arguments?.run {
            url = getString("url") ?: ""
            title = getString("title") ?: ""
            showTopBar = getBoolean("showTopbar", true)
            showProgressView = getBoolean("showProgressView", true)
            needDefaultErrorPage = getBoolean("KEY_NEED_DEFAULT_ERROR_PAGE", true)

            loadingUrl = getString("KEY_NEED_LOADING_URL") ?: ""
            // A missing key gives 0, which showLoading treats as "no resource image".
            loadingRes = getInt("KEY_NEED_LOADING_RESOURCE")

            // The safe cast gives null when the value is missing or of another type, and a null
            // type makes showLoading fall back to the blocking dialog.
            loadingType = this.getSerializable("KEY_NEED_LOADING_TYPE") as? HMLoadingLayout.Type
            // Caller-supplied start time. It stays 0 when absent, and then reportLoadDuration
            // never reports.
            loadStartTime = getLong("load_start_time", 0)
            resourceOptimizeOpen = getBoolean("KEY_RESOURCE_OPTIMIZE_OPEN", true)
            containerReuseOpen = getBoolean("KEY_CONTAINER_REUSE_OPEN", true)
            preRequestConfig = getString("KEY_PRE_REQUEST_CONFIG") ?: ""

            reportOpen(url)
        }

    }

    private fun reportOpen(url: String?) {
        val event = UbtPointEvent("hitch_new_offline_h5_enter", "hitch")
        event.putBusinessInfo("url", url)
        HiUBT.getInstance().track(event)
    }

    /**
     * The layout comes from a different R class than the string resources used in setRightText.
     */
    override fun getContentViewId(): Int {
        return com.cytavel.hellobikeatlas.R.layout.fragment_web_ph
    }

    /**
     * Left empty on purpose: all view setup happens in onViewCreated, after the synthetic view
     * references exist.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The clients must exist before setupListeners attaches page and title listeners to them.
        setupWebView()

        // 链接已被拦截处理时直接关闭页面
        if (shouldOverrideUrl(this.url)) {
            finishedEarly = true
            finishActivity()
            return
        }

        // Used with loadStartTime to compute init_duration in reportLoadDuration.
        inWebViewTime = System.currentTimeMillis()
        val handler = Handler()
        this.handler = handler
        arguments?.let {
            offlineStatus = it.getInt("KEY_OFFLINE_STATUS", 0)
        }
        // Runs with the offline status from the arguments, which defaults to 0 when the key is
        // missing.
        WhiteScreenChecker.checkWhiteScreen(this.url, handler, phWebLayout, offlineStatus)

        initTopBar(null)
        initProgressView()
        registerLoginReceiver()
        // The WebView is added only after the top bar and progress view are set up. The URL is
        // loaded last, once the hybrid bridge and page listeners are in place, so the first page's
        // events reach them.
        phWebLayout?.addView(webView)

        initHybrid()
        setupListeners()

        webView.loadUrl(this.url)
    }

    /**
     * loadStartTime comes from the arguments; loadSuccessTime is stamped in onPageStarted;
     * inWebViewTime is stamped in onViewCreated. All are wall-clock milliseconds.
     */
    var loadStartTime = 0L
    var loadSuccessTime = 0L
    var inWebViewTime = 0L

    // 统计离线包加载耗时
    fun reportLoadDuration(finishTime: Long) {
        try {
            LogUtils.logErrorWithTag(TAG, "loadStartTimes: $loadStartTime")
            val diffTimes = inWebViewTime - loadStartTime
            LogUtils.logErrorWithTag(TAG, "diffTimes: $diffTimes")
            val totalTimes = loadSuccessTime - loadStartTime
            LogUtils.logErrorWithTag(TAG, "totalLoadTimes: $totalTimes")
            val totalTime = finishTime - loadStartTime
            if (diffTimes > 0 && totalTimes > 0 && loadStartTime > 0 && finishTime > 0) {
                val event = UbtPointEvent("hitch_new_offline_h5_loading_duration", "hitch")
                event.putBusinessInfo("url", url)
                event.putBusinessInfo("offline_status", offlineStatus)
                event.putBusinessInfo("reuse_status", "")
                event.putBusinessInfo("total_duration", totalTime)
                event.putBusinessInfo("duration", totalTimes)
                event.putBusinessInfo("init_duration", diffTimes)
                // Sends "true" once the first page has finished and cleared history, and "false"
                // before that.
                event.putBusinessInfo("is_first", "${!clearHistoryPending}")
                HiUBT.getInstance().track(event)
                loadStartTime = 0
            }

        } catch (e: Exception) {

        }

    }


    /**
     * EventBus delivers posted Intents here on the main thread. Only the action KEY_DEBUG_TOOL is
     * handled; a null event or action compares false. The handler copies the current options and
     * timings into DebugParams, logs them, and opens DebugTabActivity when the fragment has a
     * context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Intent?) {
        try {
            if (event?.action.equals("KEY_DEBUG_TOOL")) {
                val params = DebugParams()
                params.url = url
                params.title = title
                params.containerReuseOpen = containerReuseOpen
                params.loadingUrl = loadingUrl
                params.loadingRes = loadingRes
                params.needDefaultErrorPage = needDefaultErrorPage
                params.preRequestConfig = preRequestConfig
                params.resourceOptimizeOpen = resourceOptimizeOpen
                params.showProgressView = showProgressView
                params.showTopBar = showTopBar
                params.offlineStatus = offlineStatus
                params.loadStartTimes = loadStartTime
                params.inWebViewTimes = inWebViewTime
                params.loadSuccessTimes = loadSuccessTime
                LogUtils.logInfoWithTag("H5Offline", "1${GsonUtils.toJson(params)}")
                LogUtils.logErrorWithTag("H5Offline", "JSEnabled =${webView.settings.javaScriptEnabled}")
                context?.let {
                    DebugTabActivity.start(it, params)
                }
            }
        } catch (e: Exception) {
            LogUtils.logErrorWithTag("H5Offline", e.message)
        }
    }

    /**
     * Forwards results both to the hybrid manager and to a new FileChooser bound to the activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hybridManager?.onActivityResult(requestCode, resultCode, data)
        activity?.let {
            FileChooser(it).onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        hybridManager?.clear()
        super.onDestroy()
    }

    /**
     * destroyWebView may throw, so it is caught here. That way the login receiver below is still
     * unregistered when the WebView teardown fails.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            LogUtils.logErrorWithTag(TAG, "destroyWebView")
            destroyWebView()
            handler?.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
            LogUtils.logErrorWithTag(TAG, "web onDestroyView error:  ${e.message}")
        }
        loginReceiver?.let { receiver ->
            context?.let {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
            }
        }
    }

    /**
     * With an Intent, url and showTopBar are replaced from its extras; a missing url becomes "". A
     * hideNaviBar=1 query in the URL takes precedence over showTopBar, and that branch hides only
     * webTopBar, not topContainer.
     */
    fun initTopBar(intent: Intent?) {
        if (intent != null) {
            url = intent.getStringExtra("url") ?: ""
            showTopBar = intent.getBooleanExtra("showTopbar", true)
        }

        val hideNaviBar = hideNaviBarFlag(url)
        LogUtils.logInfoWithTag("H5Offline", "initTopBar() showTopBar=$showTopBar hideNaviBar=$hideNaviBar")
        if (hideNaviBarFlag(url)) {
            webTopBar?.visibility = View.GONE
        } else if (showTopBar) {
            // The back arrow uses handleBack, so it walks the page history before finishing the
            // activity.
            topContainer?.visibility = View.VISIBLE
            webTopBar?.visibility = View.VISIBLE
            webTopBar?.setOnLeftClickListener(object : HMUITopBar.OnLeftActionClickListener {
                override fun onClick() {
                    handleBack()
                }
            })
        } else {
            webTopBar?.visibility = View.GONE
        }
    }

    override fun setTitle(title: String?) {
        setTitleText(title)
    }

    open fun setTitleText(titleText: String?) {
        webTopBar?.setTitleText(titleText)
    }

    /**
     * Wraps the adapter's listener for the top bar; with a null listener, clicks do nothing.
     */
    class RightTextClickListener(private val listener: JsApiAdapter.RightTextListener?) : HMUITopBar.OnRightTextClickListener {
        override fun onClick() {
            listener?.onClick()
        }
    }


    /**
     * A null text falls back to a string resource, and a null url falls back to a fixed history
     * page. The click opens the target in a new container through PhWebLauncher with request code
     * -1.
     */
    override fun setRightText(text: String?, url: String?) {
        webTopBar?.setRightText(text ?: getString(R.string.web_right_action_deal_history))
        webTopBar?.setOnRightTextClickListener(object : HMUITopBar.OnRightTextClickListener {
            override fun onClick() {
                context?.let { ctx ->
                    val targetUrl = url ?: "http://m.carpool.example/AppHitchMainH5/latest/index.html#/driver-finish-order-rate-history"
                    PhWebLauncher.create(ctx, targetUrl).setRequestCode(-1).start()
                }
            }
        })
    }

    override fun updateRightText(text: String?) {
        webTopBar?.setRightText(text)
    }


    override fun setRightTextListener(listener: JsApiAdapter.RightTextListener) {
        webTopBar?.setOnRightTextClickListener(RightTextClickListener(listener))
    }

    /**
     * Overridable hook; setTopContainerVisible and setTopBarVisible both route through it.
     */
    open fun setTopContainer(isVisible: Boolean) {
        topContainer?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setTopContainerVisible(isVisible: Boolean) {
        setTopContainer(isVisible)
    }


    override fun setProgressVisible(isVisible: Boolean) {
        progressView?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setRightTextVisible(isVisible: Boolean) {
        webTopBar.showRightImgView(isVisible)
    }

    /**
     * The share methods only forward to jsApiAdapter, choosing between its variants with a
     * listener, without a listener, or the default.
     */
    override fun shareDirect(directSharePro: DirectSharePro?) {
        jsApiAdapter.shareDirect(directSharePro)
    }

    override fun shareDirectWithListener(directSharePro: DirectSharePro?, shareListener: ShareListener?) {
        jsApiAdapter.shareDirect(directSharePro, shareListener)
    }

    override fun shareDirectNoListener(directSharePro: DirectSharePro?) {
        jsApiAdapter.shareDirectNoListener(directSharePro)
    }

    override fun shareEvent(eventSharePro: EventSharePro?) {
        jsApiAdapter.shareEvent(eventSharePro)
    }

    override fun shareRide(rideSharePro: RideSharePro?) {
        jsApiAdapter.shareRide(rideSharePro)
    }

    /**
     * Goes through jsApiAdapter rather than calling webView.reload directly.
     */
    override fun reload() {
        jsApiAdapter.reload()
    }

    override fun performAdapterAction() {
        jsApiAdapter.performAction()
    }

    override fun onBackAction() {
        handleBack()
    }

    /** The page's top bar and back (Third.showNaviBar, Third.goBack), as the container's own. */
    override fun setTopBarVisible(visible: Boolean) = setTopContainerVisible(visible)

    override fun onBack() = onBackAction()



    /**
     * A null url is ignored.
     */
    fun loadUrl(url: String?) {
        url?.let { webView.loadUrl(it) }
    }

    /**
     * 创建 WebView
     */
    open fun createWebView(webView: WebView): WebView {
        val context = context ?: return WebView(requireContext())
        return WebViewConfigurer().configure(context, webView)
    }

    /**
     * 创建 ProgressClient
     */
    open fun createProgressClient(progressView: View): WebChromeProgressClient {
        // The status bar height of the current activity is passed to the progress client.
        return WebChromeProgressClient(progressView, DensityUtils.getStatusBarHeight(requireActivity()))
    }

    /**
     * 创建 WebViewClient
     */
    open fun getWebViewClient(): PhWebViewClient {
        // Builds a new client on each call, carrying the resourceOptimizeOpen value current at
        // that moment.
        return PhWebViewClient(resourceOptimizeOpen)
    }

    /**
     * First walks back through the WebView history. With no history, it finishes the activity only
     * when that activity is a PhAgencyActivity. It returns false otherwise, leaving the back press
     * to the caller.
     */
    fun handleBack(): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        } else if (activity is PhAgencyActivity) {
            activity?.finish()
            return true
        }
        return false
    }

    open fun onBackPressed(): Boolean {
        return handleBack()
    }

    /**
     * Plain substring test on the whole URL, so any URL containing "hideNaviBar=1" matches,
     * wherever it appears.
     */
    private fun hideNaviBarFlag(url: String?): Boolean = url?.contains("hideNaviBar=1") == true

    private fun hideProgressFlag(url: String?): Boolean = url?.contains("hideProgressBar=1") == true

    /**
     * Only a freshly built WebView goes through createWebView; a pooled one is used as acquired.
     * Both kinds get new clients.
     */
    private fun setupWebView() {
        if (!containerReuseOpen) {
            createWebView(webView)
        }
        setupClients()
    }

    private fun setupClients() {
        webViewClient = getWebViewClient()
        progressClient = createProgressClient(progressView)
        webView.webChromeClient = progressClient
        webView.webViewClient = webViewClient ?: getWebViewClient()
    }

    private fun setupListeners() {
        // A download is handed to whatever app handles ACTION_VIEW for its URL; if no app handles
        // it, the exception is only printed.
        webView.setDownloadListener { url, _, _, _, _ ->
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        webViewClient?.setPageListener(object : PhWebViewClient.PageListener {
            // Routes every navigation through shouldOverrideUrl; a null URL is never overridden.
            override fun shouldOverride(url: String?): Boolean = url?.let { shouldOverrideUrl(it) } ?: false

            override fun onPageStarted(view: WebView?, url: String?) {
                // showPage runs first. loadSuccessTime is then stamped at page start, and
                // reportLoadDuration later uses it as the end of "duration".
                showPage()
                loadSuccessTime = System.currentTimeMillis()
            }

            override fun onPageCommitted(url: String?) {}

            // hideError shows the loading overlay and hides both the page and the error views.
            override fun onPageLoadingFinished(view: WebView?, url: String?, favicon: Bitmap?) {
                hideError()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (clearHistoryPending) {
                    view?.clearHistory()
                    clearHistoryPending = false
                }
            }

            // Shows the error view, then tracks the failure. The tracked url is the fragment's url
            // field, not failingUrl. Zeroing loadStartTime stops reportLoadDuration from reporting
            // this load.
            override fun onLoadError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                showLoadError()
                val event = UbtPointEvent("hitch_new_offline_h5_load_error", "hitch")
                event.putBusinessInfo("url", url)
                event.putBusinessInfo("errorCode", errorCode)
                HiUBT.getInstance().track(event)
                loadStartTime = 0
            }


            override fun onReceivedResourceError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // A failed subresource likewise cancels the duration report for this load.
                loadStartTime = 0
            }


        })

        // A received title is skipped when the top bar is off, when the title is empty, or when it
        // equals "RideApp" ignoring case. While the error page is shown, an empty title is set
        // instead.
        progressClient?.setListener { receivedTitle ->
            if (showTopBar && !TextUtils.isEmpty(receivedTitle) && !"RideApp".equals(receivedTitle, true)) {
                if (webTopBar == null) return@setListener
                webTopBar?.setTitleText(if (errorShown) "" else receivedTitle)
            }
        }
        activity?.let {
            progressClient?.setFileChooser(FileChooser(it))
        }
    }

    /**
     * Binds a new HybridManager to the activity, this fragment and the WebView under the name
     * "AppFunctions"; onDestroy clears it.
     */
    private fun initHybrid() {
        LogUtils.logInfoWithTag(TAG, "initHyBird")
        hybridManager = HybridManager()
        hybridManager?.init(activity, this, webView, "AppFunctions")
    }

    /**
     * Reuses an existing receiver and registers it for the login action on the local broadcast
     * manager. Without a context nothing is registered; onDestroyView unregisters it.
     */
    private fun registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = LoginOrOutReceiver()
        }
        loginReceiver?.let {
            it.setListener(this)
            context?.let { ctx ->
                LocalBroadcastManager.getInstance(ctx)
                    .registerReceiver(it, IntentFilter("com.cytavel.login.action"))
            }
        }
    }

    /**
     * A hideProgressBar=1 query forces showProgressView to false for the rest of this fragment's
     * life, whatever the arguments said.
     */
    private fun initProgressView() {
        if (hideProgressFlag(url)) {
            LogUtils.logInfoWithTag("H5Offline", "initProgressView() hideProgressBar=1")
            showProgressView = false
        } else {
            LogUtils.logInfoWithTag("H5Offline", "initProgressView() hideProgressBar=0")
        }
        progressClient?.setProgressVisible(showProgressView)
    }

    private fun finishActivity() {
        if (activity != null) {
            activity?.finish()
        }
    }

    /**
     * http and https return false, so the WebView loads them itself. Any other scheme returns true
     * unless launching is attempted and fails. For example, an allowed scheme seen for the first
     * time with a matching activity is added to schemeWhitelist, launched, and true is returned;
     * with no matching activity, false is returned. A parse or launch exception also returns
     * false.
     */
    private fun openScheme(view: View, url: String): Boolean {
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            if (!TextUtils.equals(scheme, "https") && !TextUtils.equals(scheme, "http")) {
                var opened = true
                if (SchemeChecker.isAllowed(scheme) && !schemeWhitelist.contains(scheme)) {
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = uri
                    }
                    val context = view.context
                    if (context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size <= 0) {
                        opened = false
                    }
                    if (opened) {
                        scheme?.let { schemeWhitelist.add(it) }
                        context.startActivity(intent)
                    }
                }
                return opened
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    protected open fun shouldOverrideUrl(url: String): Boolean {
        if (TextUtils.isEmpty(url)) return false
        return when {
            url.startsWith("cytavel://") -> {
                try {
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = Uri.parse(url)
                        addCategory(Intent.CATEGORY_DEFAULT)
                    }
                    startActivity(intent)
                    // After the hand-off, the WebView steps back one entry if it has history.
                    if (webView.canGoBack()) webView.goBack()
                    true
                } catch (e: Exception) {
                    LogUtils.logWithTagAndThrowable(TAG, "open scheme error!", e)
                    false
                }
            }
            url.startsWith("tel:") -> {
                try {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                } catch (e: Exception) {
                    LogUtils.logWithTagAndThrowable(TAG, "open scheme error!", e)
                }
                true
            }
            url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("androidamap://") -> {
                try {
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = Uri.parse(url)
                        addCategory(Intent.CATEGORY_DEFAULT)
                    }
                    startActivity(intent)
                    true
                } catch (e: Exception) {
                    LogUtils.logWithTagAndThrowable(TAG, "open scheme error!", e)
                    true
                }
            }
            else -> openScheme(webView, url)
        }
    }

    /**
     * Does nothing when the views are missing, the overlay is already visible, or a dialog is
     * showing. An image URL with a type wins; otherwise a non-zero resource with a type is used.
     * Failing both, a non-cancelable HMUILoading dialog is shown. For example, loadingUrl "" and
     * loadingRes 0 give the dialog.
     */
    fun showLoading(loadingUrl: String, type: HMLoadingLayout.Type?) {
        if (phLoadingContainer != null && loadingLayout != null && phLoadingContainer.visibility != View.VISIBLE) {
            if (loadingDialog?.isShowing != true) {
                if (!StringUtils.isEmpty(loadingUrl) && type != null) {
                    phLoadingContainer.visibility = View.VISIBLE
                    loadingLayout.setImageUrlAndType(loadingUrl, type)
                } else if (loadingRes != 0 && type != null) {
                    phLoadingContainer.visibility = View.VISIBLE
                    loadingLayout.setImageResourceAndType(loadingRes, type)
                } else {
                    context?.let {
                        loadingDialog = HMUILoading.Builder(it).setCancelable(false).create()
                        loadingDialog?.show()
                    }
                }
            }
        }
    }

    //展示网络加载错误页面
    open fun showLoadError() {
        hideLoading()
        phWebLayout?.visibility = View.GONE
        if (needDefaultErrorPage) {
            webTopBar?.setTitleText("")
            webLoadError?.visibility = View.VISIBLE
            errorShown = true
            tvRefresh?.setOnClickListener {
                errorShown = false
                createWebView(webView)
                webView.reload()
            }
        }
    }

    //展示页面，隐藏ERROR布局
    open fun showPage() {
        // If either view is missing it returns before hideLoading, so the loading UI stays as it
        // was.
        if (webLoadError == null || phWebLayout == null) {
            return
        }
        phWebLayout?.visibility = View.VISIBLE
        hideLoading()
        webLoadError?.visibility = View.GONE
    }


    //展示加载中，隐藏ERROR布局和页面
    open fun hideError() {
        // showLoading runs before the null check, so the overlay may appear even when the views
        // below are missing.
        showLoading(loadingUrl, loadingType)

        if (webLoadError == null || phWebLayout == null) {
            return
        }
        webLoadError?.visibility = View.GONE
        phWebLayout?.visibility = View.GONE
    }

    /**
     * When the overlay container is missing, it returns early and the dialog is not dismissed
     * either.
     */
    override fun hideLoading() {
        if (phLoadingContainer == null) {
            return
        }
        phLoadingContainer.visibility = View.GONE
        val dialog = loadingDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }


    @Throws(Exception::class)
    protected open fun destroyWebView() {
        phWebLayout?.removeAllViews()
        if (containerReuseOpen) {
            WebViewPool.getInstance().recycle(webView)
        } else {
            webView.run {
                stopLoading()
                webChromeClient = null
                clearCache(false)
                clearHistory()
                destroy()
            }
        }

        // 清理预请求资源
        JsonCache.cache.clear()
    }

    @Throws(JSONException::class)
    fun sendCallback(callbackId: String, callbackName: String) {
        if (WhiteScreenChecker.getOfflineStatus() == -1) {
            pendingCallbackName = callbackName
            pendingCallbackId = callbackId
            return
        }

        val json = HyCallBack<Any>()
        json.setCode(HybridCode.OK.code)
        val jsonObject = JSONObject()
        jsonObject.put("status", WhiteScreenChecker.getOfflineStatus())
        jsonObject.put("URL", url)
        jsonObject.put("interval", WhiteScreenChecker.getInterval())
        json.setData(JsonUtil.fromJson(jsonObject.toString(), Any::class.java))
        json.setMsg("")

        if (!TextUtils.isEmpty(callbackId)) {
            json.setCallbackId(callbackId)
            webView.loadUrl("javascript:$callbackName(${JsonUtil.toJson(json)})")
        }
        pendingCallbackName = null
    }

    /** Answers a page's call: its global callBack gets {code: 0, data: result, callbackId}. */
    override fun onResult(callbackId: String, result: String) {
        val json = HyCallBack<Any>()
        json.setCode(HybridCode.OK.code)
        json.setData(JsonUtil.fromJson(result, Any::class.java))
        json.setMsg("")
        json.setCallbackId(callbackId)
        webView.loadUrl("javascript:callBack(${JsonUtil.toJson(json)})")
    }

    /**
     * Sends the parked callback with the status and interval current at call time, without
     * checking for -1 again. It does nothing when no name is pending or the name is empty, and the
     * name is cleared after sending.
     */
    fun flushPendingCallback() {
        pendingCallbackName?.let { name ->
            if (name.isNotEmpty()) {
                val json = HyCallBack<Any>()
                json.setCode(HybridCode.OK.code)
                val jsonObject = JSONObject()
                jsonObject.put("status", WhiteScreenChecker.getOfflineStatus())
                jsonObject.put("URL", url)
                jsonObject.put("interval", WhiteScreenChecker.getInterval())
                json.setData(JsonUtil.fromJson(jsonObject.toString(), Any::class.java))
                json.setMsg("")

                if (!TextUtils.isEmpty(pendingCallbackId)) {
                    json.setCallbackId(pendingCallbackId)
                    webView.loadUrl("javascript:$pendingCallbackName(${JsonUtil.toJson(json)})")
                }
                pendingCallbackName = null
            }
        }

    }


    /**
     * A null context means the fragment is not attached, and then nothing is done. Otherwise the
     * WebView is reconfigured and reloaded.
     */
    override fun onLoginSuccess() {
        //判断Fragment是否已经添加到Activity
        if (getContext() != null) {
            createWebView(webView)
            webView.reload()
        }
    }

    /**
     * Logout only reloads; the WebView is not reconfigured.
     */
    override fun onLogoutSuccess() {
        webView.reload()
    }

    /**
     * The WebView is paused and resumed together with the fragment.
     */
    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    companion object {
        private const val TAG = "PhWebFragment"
    }
}
