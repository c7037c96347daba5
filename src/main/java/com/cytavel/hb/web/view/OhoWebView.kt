/*
 * Wraps the platform WebView so that every URL load runs extra steps first. On the first load it
 * binds performance monitoring and installs the JS bridge. On each load it resets per-load state,
 * waits for WebContainerDelegate.checkRemotePackage to answer for the URL's biz name, and only
 * then calls the platform load and reports a load event. It follows the host LifecycleOwner, found
 * on the context or one MutableContextWrapper level down, to pause, resume and finally release
 * itself, and it reloads when offline messages or install status say a biz package is gone or
 * forced. Its own clients inject window globals and time each page from start to finish.
 */
package com.cytavel.hb.web.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.hb.web.MimeUtils
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.WebResourceInterceptor
import com.cytavel.hb.web.WebViewCallback
import com.cytavel.hb.web.apm.RealmApmLoader
import com.cytavel.hb.web.client.FileChooserListener
import com.cytavel.hb.web.client.ImageChooserHost
import com.cytavel.hb.web.client.PageEventListener
import com.cytavel.hb.web.client.WebViewChromeListener
import com.cytavel.hb.web.client.WebViewHost
import com.cytavel.hb.web.hybridui.core.RealmHybridKernelBridge
import com.cytavel.hb.web.hybridui.core.WebNativeHybridLayout
import com.cytavel.hb.web.log.FileLogger
import com.cytavel.hb.web.offline.HbBizInstallStatus
import com.cytavel.hb.web.offline.LoaderProvider
import com.cytavel.hb.web.offline.loader.OfflineBizRegistry
import com.cytavel.hb.web.performance.FpsMonitor
import com.cytavel.hb.web.ubt.UbtScene
import com.cytavel.hb.web.util.DeviceUtils2
import com.cytavel.hb.web.view.client.OhoWebChromeClient
import com.cytavel.hb.web.view.client.OhoWebViewClient
import com.cytavel.hb.web.viewext.getPerformanceMonitor
import com.cytavel.hb.web.viewext.isPreloaded
import com.cytavel.rentcar.R
import com.sankuai.waimai.router.Router
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The view also acts as its own WebViewHost, since asView and createWebView return itself, and as
 * a LoaderProvider whose loader is a lazily created OfflineBizRegistry.
 */
@SuppressLint("SetJavaScriptEnabled")
open class OhoWebView constructor(context: android.content.Context, attributeSet: AttributeSet? = null) :
    WebView(context, attributeSet), LifecycleEventObserver,
    WebViewHost,
    WebNativeHybridLayout.NativeHost,
    LoaderProvider {
    @JvmField
    val TAG = "OhoWebView"

    /**
     * Both paths resolve on first access, which happens during construction because
     * initWebViewSettings passes appCachePath to setAppCachePath.
     */
    private val baseCacheDir: File by lazy { File(context.cacheDir, "webView") }
    private val appCachePath: String by lazy { File(baseCacheDir, "appCache").absolutePath }

    /**
     * Only this client ever reaches the platform; setWebViewClient stores any other client as its
     * externalClient instead of replacing it.
     */
    private val mWebViewClient: OhoWebViewClient = LocalOhoWebViewClient()

    /**
     * Kept installed the same way through setWebChromeClient, which stores any other non-null
     * client inside it.
     */
    private val mWebChromeClient: OhoWebChromeClient = LocalOhoWebChromeClient()

    /**
     * Reading loader creates the OfflineBizRegistry if it does not exist yet.
     */
    override val loader: WebResourceInterceptor
        get() = webResourceLoader

    /**
     * Last non-javascript URL given to beforeLoadUrl; release falls back to it when the view's url
     * is still empty.
     */
    private var tempUrl: String? = null
    /**
     * Set near the end of release, and checked by the checkRemotePackage callback so that a late
     * answer does not load into a destroyed view.
     */
    private val isDestroy = AtomicBoolean(false)

    private var ohoWebViewListener: PageEventListener? = null

    private var bridgeController: WebViewCallback? = null

    /**
     * Platform user agent captured before the first customization; updateUserAgent appends to this
     * base so that suffixes never pile up.
     */
    private var defaultUA: String? = null
    /**
     * Biz name and URL of the first non-empty load; forceReload returns to firstUrl, and
     * injectJsEnv passes firstBiz to the view-type filter.
     */
    private var firstBiz: String? = null
    private var firstUrl: String? = null

    /**
     * Raw JSON result of window.offlineMode, read 300 ms after each page finish and reset to null
     * at every load.
     */
    var offlineMode: String? = null
        private set

    /**
     * Guards the offline message subscription in onAttachedToWindow, because the view can be
     * attached many times.
     */
    private val bizReleaseObsReg = AtomicBoolean(false)
    /**
     * Acts only on a message whose biz name matches the current URL's biz, and only if the page
     * then reports offline mode. For example, with the current biz "a", message "a" and
     * window.offlineMode set to 1, the biz is unregistered from the loader and the page reloads;
     * message "b" is ignored.
     */
    private val bizReleaseObserver = Observer<String> { bizName ->
        if (bizName == MimeUtils.getBizName(url)) {
            offlineMode {
                if (it) {
                    webResourceLoader.unregisterBiz(bizName)
                    triggerBizUnavailable(bizName)
                }
            }
        }
    }

    /**
     * Shows a toast only in debug builds but always logs, then goes through the overridden reload,
     * so native views are cleared and a reload=true event is sent.
     */
    protected fun triggerBizUnavailable(bizName: String) {
        if (WebContainerDelegate.isDebug()) {
            Toast.makeText(context, "${bizName}不可用，触发reload", Toast.LENGTH_LONG).show()
        }
        FileLogger.info(TAG, "${bizName}不可用，触发reload")
        reload()
    }

    /**
     * Cached on attach so that later loads reuse it; cleared in release.
     */
    private var hostLifecycleOwner: LifecycleOwner? = null

    /**
     * Set when onAttachedToWindow wraps the view; until then, background calls are kept in
     * bgPenetrate instead of being applied.
     */
    internal var parentLayout: WebNativeHybridLayout? = null

    internal var isPreHeat = false

    /**
     * Only the keys matter, and each value is null; listToH5Array leaves these view types out of
     * the injected list.
     */
    private val disableHybridUiNames by lazy { hashMapOf<String, Any?>() }
    /**
     * Kept as a delegate so that ubtMatchInfo can use isInitialized and report nothing if no match
     * was ever recorded. It maps biz name to counter name to count.
     */
    private val matchInfoMapDelegate = lazy {
        ConcurrentHashMap<String, ConcurrentHashMap<String, Long>>()
    }
    private val matchInfoMap by matchInfoMapDelegate
    /**
     * URL that recordMatchInfo uses to attribute counters; it is updated by both load and reload.
     */
    private var recordUrl: String? = null

    /**
     * Compared by release: if some loads started but no page ever finished, a user-exit event is
     * sent.
     */
    private var loadUrlCount = AtomicInteger(0)
    private var pageFinishCount = AtomicInteger(0)

    /**
     * release checks isInitialized so that it does not create a registry just to release it.
     */
    private val webResourceLoaderDelegate = lazy { OfflineBizRegistry() }
    private val webResourceLoader by webResourceLoaderDelegate
    /**
     * True at each page start; the chrome client injects once when progress reaches 70 and then
     * clears it. It also starts true, so the first page can inject from progress alone.
     */
    private val progressInject = AtomicBoolean(true)

    private var firstLoadUrl = true
    /**
     * Becomes true once an interface named "AppFunctions" is added; until then, every load that
     * has a lifecycle owner attaches the bridge controller to the activity.
     */
    private val cytaVelHybridInit = AtomicBoolean(false)

    /**
     * Called on every attach; LifecycleRegistry ignores an observer that is already registered, so
     * events are not doubled.
     */
    private fun addHostLifecycleObserver(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * The call lambda does the real load and may run at once or later from the checkRemotePackage
     * callback. URLs starting with "javascript:" are evaluated instead and touch no counters or
     * state. Without a lifecycle owner the page loads immediately and the event carries no
     * loadMode; an empty URL also loads immediately, with loadMode Normal.
     */
    private fun beforeLoadUrl(url: String, call: () -> Unit) {
        if (firstLoadUrl) {
            fistCallLoadUrl()
            firstLoadUrl = false
        }

        if (url.startsWith("javascript:")) {
            //js内容，直接交给WebView执行
            evaluateJavascript(url, null)
            return
        }

        // 清空上一次的数据
        getPerformanceMonitor()?.clear()

        loadUrlCount.getAndAdd(1)
        tempUrl = url
        recordUrl = url
        offlineMode = null

        // Prefers the owner cached on attach, so that loads issued before attach still look at the
        // context.
        val lifecycleOwner = hostLifecycleOwner ?: findLifecycleOwner(context)
        if (lifecycleOwner == null) {
            call()

            onContainerUbt(UbtScene.RealmContainerLoadUrl, url) {
                it["reload"] = "false"
                it[""] = isPreHeat.toString()
            }
            return
        }

        if (!cytaVelHybridInit.get()) {
            findActivity()?.let {
                if (bridgeController == null) bridgeController =
                    Router.getService(WebViewCallback::class.java, "")
                bridgeController?.attachWebView(it, this)
            }
        }
        val bizName = MimeUtils.getBizName(url)
        // A first URL with no biz name leaves firstBiz empty, so a later URL that has one still
        // starts install observation and takes over firstBiz and firstUrl.
        if (bizName.isNotEmpty() && firstBiz.isNullOrEmpty()) {
            firstLoadUrlWithBiz(lifecycleOwner, bizName, url)
        }
        if (url.isNotEmpty()) {
            if (firstBiz == null) {
                firstBiz = bizName
                firstUrl = url
            }
            // The load waits for this answer; instant=true is reported as loadMode instant and
            // false as Normal.
            WebContainerDelegate.checkRemotePackage(bizName) { instant ->
                if (isDestroy.get()) return@checkRemotePackage

                call()
                onContainerUbt(UbtScene.RealmContainerLoadUrl, url) {
                    it["reload"] = "false"
                    it["loadMode"] = if (instant) "instant" else "Normal"
                    it[""] = isPreHeat.toString()
                }
            }
        } else {
            //url 不合法,不需要判断离线包状态
            call()
            onContainerUbt(UbtScene.RealmContainerLoadUrl, url) {
                it["reload"] = "false"
                it["loadMode"] = "Normal"
                it[""] = isPreHeat.toString()
            }
        }
    }

    /**
     * Looks through only one MutableContextWrapper level; deeper wrappers yield null.
     */
    private fun findActivity(): Activity? {
        var context = context ?: return null
        if (context is Activity) return context

        if (context is MutableContextWrapper) {
            context = context.baseContext
            if (context is Activity) return context
        }

        return null
    }

    /**
     * Same one-level unwrapping as findActivity, used for load gating, attach and the lifecycle
     * property.
     */
    private fun findLifecycleOwner(context: Context): LifecycleOwner? {
        if (context is LifecycleOwner) return context
        if (context is MutableContextWrapper) {
            val baseContext = context.baseContext
            if (baseContext is LifecycleOwner) return baseContext
        }
        return null
    }


    /**
     * The observation is bound to lifecycleOwner; a BIZ_FORCE_RELOAD status runs forceReload for
     * that biz, and other statuses are only logged.
     */
    private fun firstLoadUrlWithBiz(lifecycleOwner: LifecycleOwner, bizName: String, url: String) {
        firstBiz = bizName
        firstUrl = url
        WebContainerDelegate.offline()
            ?.observeInstallStatus(bizName, lifecycleOwner, Observer { status ->
                FileLogger.debug(TAG, "observeBizStatus >> " + status)
                if (status == HbBizInstallStatus.BIZ_FORCE_RELOAD) {
                    forceReload(bizName)
                }
            })
    }

    /**
     * Recomputed from the context on each read, not taken from hostLifecycleOwner, so it is null
     * before the context exposes an owner.
     */
    override val lifecycle: Lifecycle?
        get() {
            val lifecycleOwner = findLifecycleOwner(context)
            return lifecycleOwner?.lifecycle
        }

    /**
     * Runs once per view, before the first loadUrl or loadDataWithBaseURL, so that APM hooks and
     * the bridge exist before any page script runs.
     */
    private fun fistCallLoadUrl() {
        //性能监控注入
        RealmApmLoader.bindWebView(this)
        //bridge注入
        RealmHybridKernelBridge.install(this)
    }

    /**
     * Does nothing without firstUrl or a host activity. It registers the biz before the alert; the
     * alert block then reports, measures the time since start, and calls super reload or super
     * loadUrl directly. Going around the overrides skips beforeLoadUrl and the extra reload event.
     * If the current url equals firstUrl the page reloads; otherwise it navigates back to
     * firstUrl.
     */
    private fun forceReload(bizName: String) {
        val currentFirstUrl = firstUrl ?: return
        val activity = getHostActivity() ?: return
        FileLogger.debug(TAG, "[forceReload]: forceReload >> " + bizName)
        val start = System.currentTimeMillis()
        WebContainerDelegate.ubtDelegate()
            ?.onPointIdEventWithTrace(
                getContainerId(),
                UbtScene.RealmContainerConstrainDialog,
                mapOf("pkgName" to bizName)
            )

        webResourceLoader.registerBiz(bizName)
        activity.alertAction {
            onContainerUbt(UbtScene.RealmContainerLoadUrl, url) {
                it["reload"] = "false"
                it["loadMode"] = "constrain"
                it[""] = isPreHeat.toString()
            }
            WebContainerDelegate.ubtDelegate()?.onPointIdEventWithTrace(
                getContainerId(),
                UbtScene.RealmContainerConstrainConfirm,
                mapOf(
                    "pkgName" to bizName,
                    "timeConsum" to (System.currentTimeMillis() - start).toString(),
                )
            )
            if (TextUtils.equals(url, currentFirstUrl)) {
                super@OhoWebView.reload()
            } else {
                super@OhoWebView.loadUrl(currentFirstUrl)
            }
        }
    }

    /**
     * Same result as findActivity, written without a null check on the context.
     */
    private fun getHostActivity(): Activity? {
        if (context is MutableContextWrapper) {
            val baseContext = (context as MutableContextWrapper).baseContext
            return baseContext as? Activity
        }
        return context as? Activity
    }

    /**
     * Called from init, so these settings are in place before any client or load.
     */
    private fun initWebViewSettings() {
        settings.apply {
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            javaScriptCanOpenWindowsAutomatically = true
            setNeedInitialFocus(false)
            cacheMode = WebSettings.LOAD_DEFAULT
            savePassword = false
            // 在真正设置给WebView之前，暂存一份原始UA
            if (defaultUA == null) {
                defaultUA = this.userAgentString
            }
            updateUserAgent(WebContainerDelegate.getCustomUserAgent().orEmpty())
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            domStorageEnabled = true
            setAppCacheMaxSize((8 * 1024 * 1024).toLong())
            setAppCachePath(appCachePath)
            allowFileAccess = true
            setAppCacheEnabled(true)
            setGeolocationEnabled(true)
            // forceDark exists only from API 29, and offscreenPreRaster only from API 23, hence
            // the version checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.forceDark = WebSettings.FORCE_DARK_OFF
            }
            this.setRenderPriority(WebSettings.RenderPriority.HIGH);
            val config = WebContainerDelegate.getDynamicConfig()
            // Pre-raster is turned on only when the dynamic config exists and enables it.
            if (config != null && config.enableOffscreenPreRaster() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FileLogger.error(TAG, "offscreenPreRaster设置为true")
                this.offscreenPreRaster = true
            }
        }
    }

    /**
     * Kotlin runs this after the properties declared above it and before those declared below,
     * such as debugModule. The assignments go through the overridden setters, which pass the
     * internal clients straight to the platform.
     */
    init {
        setLayerType(
            View.LAYER_TYPE_HARDWARE,
            null
        )
        setVerticalScrollBarEnabled(false)
        setHorizontalScrollBarEnabled(false)
        initWebViewSettings()
        webViewClient = mWebViewClient
        webChromeClient = mWebChromeClient
        RealmApmLoader.preload(context.applicationContext)
    }


    /**
     * time covers the wait for checkRemotePackage, so the RealmContainerReady timeConsum includes
     * the package check.
     */
    override fun loadUrl(url: String) {
        val time = System.currentTimeMillis()
        beforeLoadUrl(url) {
            parentLayout?.clearAllNativeView()
            FileLogger.warn("loadUrl", "loadUrl前置耗时统计: ${System.currentTimeMillis() - time}")
            WebContainerDelegate.ubtDelegate()?.onPointIdEventWithTrace(
                getContainerId(), UbtScene.RealmContainerReady,
                mapOf("timeConsum" to (System.currentTimeMillis() - time).toString()), url
            )
            super.loadUrl(url)
        }
    }

    /**
     * Goes through the same gating as loadUrl but sends no RealmContainerReady timing event.
     */
    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        beforeLoadUrl(url) {
            parentLayout?.clearAllNativeView()
            super.loadUrl(url, additionalHttpHeaders)
        }
    }

    @Deprecated("这个方法失效了，js调用直接使用evaluateJavascript，而不是loadUrl")
    open fun setUseNewJsCall(enable: Boolean) {

    }

    /**
     * Does not pass through checkRemotePackage or the load counter. It resets recordUrl so that
     * match counters go to the current page, and reports reload=true without the preheat flag.
     */
    override fun reload() {
        parentLayout?.clearAllNativeView()
        super.reload()
        recordUrl = url
        onContainerUbt(UbtScene.RealmContainerLoadUrl, url) {
            it["reload"] = "true"
            it["loadMode"] = "Normal"
        }
    }

    /**
     * In debug builds, while debug info is shown, this returns true so that a back press reaches
     * goBack, which hides the info instead of navigating.
     */
    override fun canGoBack(): Boolean {
        if (WebContainerDelegate.isDebug() && debugModule?.isInfoShown() == true) return true
        return super.canGoBack()
    }

    override fun goBack() {
        if (WebContainerDelegate.isDebug() && debugModule?.isInfoShown() == true) {
            debugModule?.hideDebugInfo()
            return
        }
        super.goBack()
    }

    /**
     * Any client other than the internal one becomes its externalClient, so the internal page
     * hooks stay active.
     */
    override fun setWebViewClient(client: WebViewClient) {
        if (client == mWebViewClient) {
            super.setWebViewClient(client)
        } else {
            mWebViewClient.externalClient = client
        }
    }

    /**
     * null goes to the platform, which is how release clears the chrome client; the internal
     * client goes there too, and any other client is stored inside the internal one.
     */
    override fun setWebChromeClient(client: WebChromeClient?) {
        if (client != null && client != mWebChromeClient) {
            mWebChromeClient.setExternalWebViewClient(client)
        } else {
            super.setWebChromeClient(client)
        }
    }

    internal fun setTransparent() {
         super.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Holds the latest background request made before parentLayout existed; each call replaces the
     * previous one.
     */
    internal var bgPenetrate: () -> Unit = {}

    /**
     * The WebView itself stays transparent and the resource goes to the wrapper layout, applied at
     * once or deferred through bgPenetrate.
     */
    override fun setBackgroundResource(bg: Int) {
        super.setBackgroundColor(Color.TRANSPARENT)
        if (parentLayout != null) {
            parentLayout?.setBackgroundResource(bg)
        } else {
            bgPenetrate = fun() {
                parentLayout?.setBackgroundResource(bg)
            }
        }
    }

    /**
     * For example, with no wrapper yet, setBackgroundColor(RED) sets this view transparent and
     * stores a closure that later paints the wrapper red.
     */
    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(Color.TRANSPARENT)
        if (parentLayout != null) {
            parentLayout?.setBackgroundColor(color)
        } else {
            bgPenetrate = fun() {
                parentLayout?.setBackgroundColor(color)
            }
        }
    }

    /**
     * The listener is shared by both clients; a non-null listener that is not also a
     * WebViewChromeListener makes the cast throw.
     */
    open fun setOhoWebViewListener(listener: PageEventListener?) {
        this.ohoWebViewListener = listener
        mWebViewClient.webClientListener = listener
        mWebChromeClient.setOnWebClientListener(listener as WebViewChromeListener?)
    }

    /**
     * WebView.getWebChromeClient exists only from API 26, so on O and later the current chrome
     * client is used if it is an ImageChooserHost and otherwise the call is ignored; older
     * versions use the internal client.
     */
    open fun setOnImageChooserListener(listener: FileChooserListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (webChromeClient as? ImageChooserHost)?.setOnImageChooserListener(listener)
        } else {
            mWebChromeClient.setOnImageChooserListener(listener)
        }
    }


    override fun asView(): View {
        return this
    }


    override fun createWebView(): WebView {
        return this
    }


    /**
     * Adding "AppFunctions" stops beforeLoadUrl from attaching the bridge controller on later
     * loads.
     */
    override fun addJavascriptInterface(`object`: Any, name: String) {
        super.addJavascriptInterface(`object`, name)
        if (name == "AppFunctions") {
            cytaVelHybridInit.set(true)
        }
    }


    /**
     * Shares the first-load injection and native-view clearing with loadUrl, but skips package
     * checks, counters and load events.
     */
    override fun loadDataWithBaseURL(
        baseUrl: String?,
        data: String,
        mimeType: String?,
        encoding: String?,
        historyUrl: String?
    ) {
        if (firstLoadUrl) {
            fistCallLoadUrl()
            firstLoadUrl = false
        }
        parentLayout?.clearAllNativeView()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    /**
     * The result is always defaultUA plus the latest suffix: with base "X", calling with " Y"
     * gives "X Y", and a later call with " Z" gives "X Z".
     */
    @CallSuper
    open fun updateUserAgent(append: String) {
        settings.userAgentString = defaultUA + append
    }

    /**
     * Takes effect at the next injectJsEnv, when the type is dropped from window['realm_ui'].
     */
    fun disableHybridUi(viewType: String) {
        disableHybridUiNames[viewType] = null
    }

    /**
     * Returns the literal string "null" before the wrapper layout exists.
     */
    override fun getContainerId(): String {
        return parentLayout?.containerId() ?: "null"
    }


    /**
     * Caches the lifecycle owner, observes it, and subscribes once to offline messages. If the
     * parent's id is not webContainer, the view removes itself, builds a full-size
     * WebNativeHybridLayout bound to itself, and adds that layout to the old parent.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val lifecycleOwner = hostLifecycleOwner ?: findLifecycleOwner(context)
        if (lifecycleOwner != null) {
            hostLifecycleOwner = lifecycleOwner
            addHostLifecycleObserver(lifecycleOwner)
            if (bizReleaseObsReg.compareAndSet(false, true)) {
                WebContainerDelegate.offline()
                    ?.observeMessages(lifecycleOwner, bizReleaseObserver)
            }
        }
        // webview包layout
        (parent as? ViewGroup)?.let { parent ->
            if (parent.id != R.id.webContainer) {

                parent.removeView(this)

                parentLayout = WebNativeHybridLayout(context).apply {
                        id = R.id.webNativeHybridLayout
                        bindHost(this@OhoWebView)
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }

                parent.addView(parentLayout)

            }
        }

        debugModule?.start()
    }


    /**
     * Only resume, pause and destroy are handled; host destruction tears the view down through
     * release.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> onHostResume()
            Lifecycle.Event.ON_PAUSE -> onHostPause()
            Lifecycle.Event.ON_DESTROY -> onHostDestroy()
            else -> {

            }
        }
    }

    private fun onHostDestroy() {
        release()
        debugModule?.stop()
    }

    private fun onHostPause() {
        onPause()
        debugModule?.pause()
    }

    private fun onHostResume() {
        onResume()
        debugModule?.resume()
    }


    /**
     * webview销毁业务数据清理
     */
    private fun release() {
        // The steps run in order: release the loader, broadcast the URL in-process, report a
        // possible exit, clear the chrome client, report match info, detach, mark destroyed, close
        // the bridge, and destroy.
        if (webResourceLoaderDelegate.isInitialized()) {
            webResourceLoader.releaseAll()
        }
        val intent = Intent("oho_realm_action_web_release")
        intent.putExtra("url", url)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

        // For example, with one load started and no page finished, a RealmContainerUserUnLoadExit
        // event is sent with tempUrl if url is still empty; preloaded views skip it.
        if (loadUrlCount.get() != 0 && pageFinishCount.get() == 0) {
            val u = if (TextUtils.isEmpty(url)) tempUrl else url
            if (!isPreloaded()) {
                WebContainerDelegate.ubtDelegate()?.onPointIdEventWithTrace(
                    getContainerId(),
                    UbtScene.RealmContainerUserUnLoadExit, null, u
                )
            }
        }
        webChromeClient = null
        // Runs before removeView and destroy so that getContainerId can still read the wrapper
        // layout.
        ubtMatchInfo()
        (parent as? ViewGroup)?.removeView(this)
        // Marked before destroy so that any pending checkRemotePackage callback returns without
        // loading.
        isDestroy.set(true)
        hostLifecycleOwner = null
        bridgeController?.onClose()
        destroy()
    }

    /**
     * Sends one event per biz, and missing counters count as 0. For example, html 2, js 0, css 1
     * and otherRes 3 give matchTotal 6; with noHitTotal 4, total is 10. pkgVersion comes from the
     * offline module, not the loader.
     */
    private fun ubtMatchInfo() {
        if (!isPreloaded() && matchInfoMapDelegate.isInitialized()) {
            matchInfoMap.entries.forEach { entity ->
                val matchInfo = entity.value
                val bizName = entity.key
                val bizVersion = WebContainerDelegate.offline()?.getBizVersion(bizName)
                val html = matchInfo["html"] ?: 0L
                val js = matchInfo[""] ?: 0L
                val css = matchInfo["css"] ?: 0L
                val otherRes = matchInfo["otherRes"] ?: 0L
                val noHitTotal = matchInfo["noHitTotal"] ?: 0L
                val noHithtml = matchInfo["noHithtml"] ?: 0L
                val noHitjs = matchInfo["noHitjs"] ?: 0L
                val noHitcss = matchInfo["noHitcss"] ?: 0L
                val noHitotherRes = matchInfo["noHitotherRes"] ?: 0L
                val matchTotal = html + js + css + otherRes
                val total = matchTotal + noHitTotal
                val param = mapOf(
                    "pkgName" to bizName,
                    "pkgVersion" to (bizVersion ?: "null"),
                    "html" to html.toString(),
                    "" to js.toString(),
                    "css" to css.toString(),
                    "otherRes" to otherRes.toString(),
                    "noHitTotal" to noHitTotal.toString(),
                    "noHithtml" to noHithtml.toString(),
                    "noHitjs" to noHitjs.toString(),
                    "noHitcss" to noHitcss.toString(),
                    "noHitotherRes" to noHitotherRes.toString(),
                    "matchTotal" to matchTotal.toString(),
                    "total" to total.toString()
                )

                WebContainerDelegate.ubtDelegate()?.onPointIdEventWithTrace(
                    getContainerId(),
                    UbtScene.RealmOfflinePkgMatchInfo,
                    param
                )

            }
        }
    }

    /**
     * Counters are filed under the biz of recordUrl, and the inner map is created on first use; if
     * recordUrl has no biz name, call never runs.
     */
    internal fun recordMatchInfo(call: (matchInfoMap: ConcurrentHashMap<String, Long>) -> Unit) {
        val bizName = MimeUtils.getBizName(recordUrl)
        if (!TextUtils.isEmpty(bizName)) {
            if (matchInfoMap[bizName] == null) {
                matchInfoMap[bizName] = ConcurrentHashMap()
            }
            matchInfoMap[bizName]?.let { call(it) }
        }
    }

    /**
     * Each callback runs the parent logic first and then the container hooks.
     */
    private inner class LocalOhoWebViewClient : OhoWebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            FileLogger.debug(TAG, "onPageStarted: " + url)
            optPageStarted()
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            FileLogger.debug(TAG, "onPageFinished: " + url)
            optPageFinished()
        }
    }

    /**
     * evaluateJavascript returns a JSON-encoded value, so only a numeric 1 gives the text "1"; a
     * string "1" arrives quoted and counts as false.
     */
    private fun offlineMode(callBack: (Boolean) -> Unit) {
        evaluateJavascript("window.offlineMode;") {
            callBack("1" == it)
        }
    }

    /**
     * Preloaded views send nothing. The param lambda fills the map first, then pkgName, pkgVersion
     * and deployVersion overwrite those keys; a biz lookup creates the loader if needed.
     */
    private fun onContainerUbt(
        scene: UbtScene,
        url: String?,
        param: (map: HashMap<String, String>) -> Unit = {}
    ) {
        if (isPreloaded()) {
            return
        }
        val map = HashMap<String, String>()
        param(map)
        val bizName = MimeUtils.getBizName(url)
        if (TextUtils.isEmpty(bizName)) {
            map["pkgName"] = "null"
            map["pkgVersion"] = "null"
            map["deployVersion"] = "null"
        } else {
            map["pkgName"] = bizName
            map["pkgVersion"] = webResourceLoader.getBizVersion(bizName) ?: "null"
            map["deployVersion"] = webResourceLoader.getBizUrl(bizName) ?: "null"
        }
        WebContainerDelegate.ubtDelegate()?.onPointIdEventWithTrace(
            getContainerId(), scene, map,
            url
        )
    }

    /**
     * Start time per URL; the entry is removed at finish, so a page whose url differs between
     * start and finish reports no finish event.
     */
    private val pageStartRecord by lazy { hashMapOf<String, Long>() }

    /**
     * isPreload reads the ohoWebViewTagPreLoad view tag, a separate check from the isPreloaded
     * extension. Otherwise this injects globals early, records the start time, reports the page
     * start and re-arms progress injection.
     */
    private fun optPageStarted() {
        if (isPreload()) {
            return
        }
        injectJsEnv()
        WebViewPerformanceHelper.cancel(this)
        val url = url
        if (url != null) {
            pageStartRecord[url] = System.currentTimeMillis()
        }
        onContainerUbt(UbtScene.RealmContainerPageStart, url)
        progressInject.set(true)
    }

    private fun optPageFinished() {
        if (isPreload()) {
            return
        }
        //page finish
        val str = url
        val key = pageStartRecord.remove(str)
        // timeLevel buckets the seconds: 0.8 s gives 1, 2.4 s gives 3, 4.0 s gives 5 and 6.0 s
        // gives 99. If the memory lookup throws, 0.0 is used.
        key?.let { startTime ->
            onContainerUbt(UbtScene.RealmContainerPageFinish, url) {
                val timeConsum = System.currentTimeMillis() - startTime
                val seconds = timeConsum / 1000.0
                val level = when {
                    seconds <= 1.0 -> 1
                    seconds <= 2.0 -> 2
                    seconds <= 3.0 -> 3
                    seconds <= 5.0 -> 5
                    else -> 99
                }
                it["timeConsum"] = timeConsum.toString()
                it["timeLevel"] = level.toString()
                val usage = try {
                    DeviceUtils2.getMemoryUsageRatio(context)
                } catch (e: Exception) {
                    0.0
                }
                it["memory"] = "".format(usage)
            }
            WebViewPerformanceHelper.monitor(this@OhoWebView, getContainerId())
        }
        // Counted even when no start record matched, because release only needs to know that some
        // page finished.
        pageFinishCount.getAndAdd(1)
        // Read 300 ms after the finish; the debug module is told only when a non-null result
        // arrives.
        postDelayed({
            evaluateJavascript("window.offlineMode;") {
                offlineMode = it
                if (it != null) {
                    debugModule?.setOfflineMode(it == "1")
                }
            }
        }, 300L)
    }

    private inner class LocalOhoWebChromeClient : OhoWebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            FileLogger.debug(TAG, "onProgressChanged: $newProgress")
            // Injects once per page after progress reaches 70, so the globals are set again after
            // the page has started replacing its scripts.
            if (progressInject.get() && newProgress >= 70) {
                injectJsEnv()
                progressInject.set(false)
            }
        }
    }

    /**
     * Builds one script that sets four window globals. A view type is kept unless the dynamic
     * config returns false for it with firstBiz, so a missing config keeps all types. If hybridUi
     * is absent, realm_ui is an empty array.
     */
    private fun injectJsEnv() {
        if (isPreload()) return
        val viewTypes =
            WebContainerDelegate.hybridUi()
                ?.getViewTypes(
                    context,
                    parentLayout?.containerId() ?: ""
                )?.filter {
                    //过滤Disable列表
                    WebContainerDelegate.getDynamicConfig()?.isViewTypeEnabled(
                        it,
                        firstBiz
                    ) != false
                }
        //注入realm版本
        var code = "window['realm']='${WebContainerDelegate.sdkVersion()}'"
        //注入支持的UI类型
        code += ";window['realm_ui']=${listToH5Array(viewTypes)}"
        //注入屏幕密度
        code += ";window['realm_density']=${context.resources.displayMetrics.density}"
        //注入debug开关
        code += ";window['isRealmDebug']=${WebContainerDelegate.isDebug()}"
        evaluateJavascript(code, null)
        RealmApmLoader.inject(this)
    }

    /**
     * A null list gives "[]", and commas go only between kept entries: with [a, b, c] and b
     * disabled, the result is ['a','c'].
     */
    private fun listToH5Array(list: List<String>?): String {
        return buildString {
            append("[")
            var count = 0
            list?.forEach {
                if (disableHybridUiNames.containsKey(it)) return@forEach
                if (count != 0) append(",")
                append("'$it'")
                count++
            }
            append("]")
        }
    }


    /**
     * Passes the current url, or "" when there is none, to the listener's onCustomScheme together
     * with the container id.
     */
    override fun onBlankScreen() {
        ohoWebViewListener?.takeIf { it != null }?.onCustomScheme(
            getContainerId(),
            this, url ?: ""
        )
    }

    /**
     * Created after the init block, following declaration order; it starts on attach and pauses,
     * resumes and stops with the host lifecycle.
     */
    private var debugModule: FpsMonitor? = FpsMonitor(this)

    private fun isPreload(): Boolean {
        return getTag(R.id.ohoWebViewTagPreLoad) == true
    }
}
