/*
 * Brings up the mPaaS and Mriver container once and routes H5 pages, H5 apps and mini programs
 * through it, holding back the latest launch request until start-up has finished. initMPaaS marks
 * hasInit and runs initTask. initTask installs providers, config and proxies, and registers the
 * Mriver and UC callbacks, which end in finishInit and notify every registered
 * IBifrostInitCallback. Each launch entry point either acts at once when successInit is true, or
 * stores its arguments in the last* fields, may show a loading dialog, and starts init. Since the
 * last* fields hold a single request, a newer early request overwrites an older one before
 * finishInit replays it.
 */
package com.cytavel.bifrost.bifrostmanager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.ariver.kernel.common.RVProxy
import com.alipay.mobile.base.config.ConfigService
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.api.H5Flag
import com.alipay.mobile.h5container.api.H5Plugin
import com.alipay.mobile.h5container.api.H5Session
import com.alipay.mobile.h5container.service.H5Service
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider
import com.alipay.mobile.nebula.provider.H5UaProvider
import com.alipay.mobile.nebula.provider.MPH5ErrorPageView
import com.alipay.mobile.nebula.util.H5Utils
import com.alipay.mobile.nebulacore.Nebula
import com.alipay.mobile.nebulacore.core.H5SessionImpl
import com.alipay.mobile.nebulacore.ui.H5Activity
import com.alipay.mobile.nebulacore.web.MPH5OpenFileChooserProvider
import com.blankj.utilcode.util.ThreadUtils
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.dalbelio.hybrid.host.HybridHost
import com.dalbelio.hybrid.mananger.ActivityResultManager
import com.dalbelio.hybrid.mananger.BifrostStartupManager
import com.cytavel.bifrost.BiFrostPluginIntercept
import com.cytavel.bifrost.BifrostBridgeExtension
import com.cytavel.bifrost.CytaVelTinyMenuPopupWindow
import com.cytavel.bifrost.delegate.BifrostWebViewDelegate
import com.cytavel.bifrost.embedview.CytavelEmbedProxy
import com.cytavel.bifrost.manager.BifrostBridgeManager
import com.cytavel.bifrost.manager.BifrostOfflineInterceptManager
import com.cytavel.bifrost.manager.BifrostOnlineInterceptManager
import com.cytavel.bifrost.manager.BifrostPreloadManager
import com.cytavel.bifrost.provider.BifrostChooseFileProvider
import com.cytavel.bifrost.provider.BifrostH5ViewProvider
import com.cytavel.bifrost.provider.BifrostMPH5ErrorPageProvider
import com.cytavel.bifrost.provider.BifrostUaProvider
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.bifrost.utils.BifrostSPUtils
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import com.cytavel.bifrost.utils.BifrostUbtUtils
import com.cytavel.bifrost.utils.TinyAppUtils
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.gateway.GatewayConfig
import com.cytavel.platform.service.account.AccountService
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.router.ServiceRouter
import com.cytavel.startup.AppContextHolder
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import app.cytavel.executor.IoExecutors
import com.mpaas.core.MP
import com.mpaas.core.MPInitParam
import com.mpaas.mas.adapter.api.MPDiagnose
import com.mpaas.mas.adapter.api.MPLogger
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.mriver.api.init.MriverInitParam
import com.mpaas.mriver.api.integration.Mriver
import com.mpaas.mriver.api.resource.MriverResource
import com.mpaas.mriver.integration.embed.RVEmbedProxy
import com.mpaas.mriver.integration.view.menu.MRTinyMenuProxy
import com.mpaas.nebula.adapter.api.MPNebula
import com.mpaas.nebula.adapter.api.MPTinyHelper
import com.mpaas.nebula.adapter.api.MPUcCore
import java.util.HashMap
import java.util.UUID

/**
 * 管理Bifrost的初始化、H5（app，网页）启动
 */
@Deprecated("已经废弃，后续会删除，请使用BifrostManagerV2")
internal class BifrostManagerV1 : IBifrostManager {

    private val LOG_TAG = "BifrostManagerV1"

    /**
     * Set by initMPaaS and by both start methods. finishInit uses it for toasts and replays, so
     * reading it before either has run throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    /**
     * Set to true at the start of initMPaaS to block a second run. finishInit then overwrites it
     * with the result, so after a failure the next launch call starts init again.
     */
    var hasInit = false;

    /**
     * Becomes true only through finishInit(true), and every launch path checks it before opening
     * anything.
     */
    var successInit = false

    /**
     * Reset to zero on a successful init; retryInit increments it.
     */
    private var retryCount = 0

    /**
     * This and the following last* fields hold the one request made before init finished, and
     * finishInit reads them to replay it.
     */
    private var lastAppId: String? = null

    private var lastUrl: String? = null

    private var lastParams: Bundle? = null

    /**
     * Stored with lastRequestCode so the replayed launch still hands its result callback to
     * ActivityResultManager through preprocessStartParams.
     */
    var lastCallback: ActivityResultCallback? = null

    /**
     * Set on every openH5Async call and cleared after a page is created; takeLastActivity exposes
     * it.
     */
    private var lastActivity: Activity? = null

    var lastRequestCode: Int? = null

    /**
     * When non-null at finishInit, this takes priority over a stored URL or appId, and openH5Async
     * nulls it so the page is not created twice.
     */
    private var lastH5PageReadyListener: ((delegate: IBifrostWebViewDelegate) -> Unit)? = null

    private var lastH5PageErrorListener: ((Exception) -> Unit)? = null

    /**
     * The activity the loading dialog was shown on; closeLoading checks and clears it.
     */
    private var loadingContext: Activity? = null

    /**
     * Built lazily on the first showLoading and reused afterwards, so it stays tied to the
     * activity it was first built with.
     */
    private var loadingDialog: HMUILoadingDialog? = null

    /**
     * Holds the value getUbtSSid returns, so preferences are read or written at most once per
     * instance.
     */
    private var cachedUbtSSid: String? = null
    /**
     * Entries are only added, never removed, and they are notified from the init callbacks in
     * initTask.
     */
    private var finishInitCallbacks: MutableList<IBifrostInitCallback> = mutableListOf<IBifrostInitCallback>()

    /**
     * isRelease and context are not used; only bindId reaches bindUser.
     */
    override fun bindMPLogger(isRelease: Boolean, bindId: String, context: Context) {
        val id = bindId
        bindUser(id)
    }

    /**
     * The switch defaults to the negation of BifrostTinyAppUtils.isRelease(). When it is on, the
     * id reported to MPLogger becomes the stored mpaas_white_user value, or a fixed default if
     * none is stored. For example, with the switch on and nothing stored, any userId passed in is
     * replaced by that default.
     */
    private fun bindUser(userId: String) {
        val context = AppContextHolder.getApplication()
        val sp = BifrostSPUtils.getSP(context)
        val ifReplace = sp.getBoolean("mpaas_white_user_switch", !BifrostTinyAppUtils.isRelease())
        val id = if (ifReplace) {
            sp.getString("mpaas_white_user", "666666") ?: "666666"
        } else userId
        MPLogger.setUserId(id)
        MPLogger.reportUserLogin(id)
    }

    override fun initMPaaS(app: Application) {
        initMPaaS(app, false)
    }

    /**
     * Runs at most once while hasInit is set. With needSync false on the main thread, initTask is
     * submitted to IoExecutors; off the main thread, or with needSync true, it runs inline on the
     * caller.
     */
    override fun initMPaaS(app: Application, needSync: Boolean) {
        LogUtils.logInfoWithTag("bifrost", "initMPaaS by BifrostManagerV1")
        context = app
        LogUtils.logInfoWithTag(LOG_TAG, "has init " + hasInit + " + mpinit " + MP.hasInit())
        if (hasInit) {
            return
        }
        hasInit = true
        if (needSync) {
            initTask(app)
        } else {
            if (ThreadUtils.isMainThread()) {
                IoExecutors.getExecutor().submit {
                    initTask(app)
                }

            } else {
                initTask(app)
            }
        }
    }

    /**
     * Builds the MP and Mriver init parameters, attaches callbacks, then calls MP.init. The only
     * path that reaches finishInit(true) is the UC callback's onInit; every error path reports
     * false to finishInit and to each registered callback.
     */
    private fun initTask(application: Application) {
        val initParam = MPInitParam.obtain()
        val mriverInitParam = MriverInitParam.getDefault()

        mriverInitParam.setMriverInitCallback(object : MriverInitParam.MriverInitCallback {
            // finishInit(false) runs before the callbacks are told, so successInit is already
            // false when they see the failure.
            override fun onError(e: java.lang.Exception) {
                finishInit(false)
                MPLogger.uploadAll()
                if (finishInitCallbacks.isNotEmpty()) {
                    for (funcacllback: IBifrostInitCallback in finishInitCallbacks) {
                        funcacllback.initFinish(false, e.message ?: "")
                    }
                }
                BifrostUbtUtils.mpaasInitUbt("mriverInitCallback error", e.message)
            }

            // Success here does not call finishInit(true), so launches stay queued until the UC
            // callback's onInit. A throw from bridge registration, mriverConfig or
            // BifrostBridgeManager init is reported as an init failure instead.
            override fun onInit() {
                try {
                    BifrostBridgeExtension.registerBridge()
                    mriverConfig()
                    if (!BifrostTinyAppUtils.isRelease()) {
                        MriverResource.disableVerify()
                    }
                    LogUtils.logInfoWithTag(LOG_TAG, "mriver init success")
                    BifrostBridgeManager.getInstance().init()

                } catch (e: Exception) {
                    e.printStackTrace()
                    finishInit(false)
                    LogUtils.logErrorWithTag(LOG_TAG, "mriver init fail" + e.message)
                    if (finishInitCallbacks.isNotEmpty()) {
                        for (funcacllback: IBifrostInitCallback in finishInitCallbacks) {
                            funcacllback.initFinish(false, e.message ?: "")
                        }
                    }
                }
            }
        })
        mriverInitParam.setUCInitCallback(object : MriverInitParam.UCInitCallback {
            override fun onError(e: kotlin.Exception) {
                e.printStackTrace()
                LogUtils.logErrorWithTag(LOG_TAG, "mriver uc init fail" + e.message)
                finishInit(false)
                if (finishInitCallbacks.isNotEmpty()) {
                    for (funcacllback: IBifrostInitCallback in finishInitCallbacks) {
                        funcacllback.initFinish(false, e.message ?: "")
                    }
                }
                BifrostUbtUtils.mpaasInitUbt("ucInitCallback error", e.message)
            }

            // finishInit(true) runs before the callbacks are notified, so the queued launch is
            // replayed before any IBifrostInitCallback sees success.
            override fun onInit() {
                finishInit(true)
                LogUtils.logInfoWithTag(LOG_TAG, "mriver uc init success")
                if (finishInitCallbacks.isNotEmpty()) {
                    for (funcacllback: IBifrostInitCallback in finishInitCallbacks) {
                        funcacllback.initFinish(true, "")
                    }
                }
            }
        })
        // Runs as part of MP.init and installs the H5 providers, config overrides, custom embed
        // view provider, intercept plugin, user binding, preload and diagnosis channel.
        initParam.setCallback {
            H5Utils.setProvider(H5AppCenterPresetProvider::class.java.name, com.mpaas.b.a_2())
            val appContext: Context = application
            H5Utils.setProvider(H5UaProvider::class.java.name, BifrostUaProvider(appContext))
            H5Utils.setProvider(MPH5OpenFileChooserProvider::class.java.name, BifrostChooseFileProvider())
            H5Utils.setProvider(MPH5ErrorPageView::class.java.name, BifrostMPH5ErrorPageProvider())
            val micro = LauncherApplicationAgent.getInstance().microApplicationContext
            val configService = micro.findServiceByInterface<ConfigService>(
                    ConfigService::class.java.name
            )
            // These two keys are written through the ConfigService so the H5 container picks them
            // up as saved config.
            val map: MutableMap<String, String> = HashMap()
            map["h5_useCustomKeyboard"] = "false"
            //固定为YES
            map["mp_h5_uc_number_input_use_system"] = "YES"
            configService.saveConfigs(map)
            /**
             * 添加自定义embedview
             */
            MPNebula.setCustomViewProvider(BifrostH5ViewProvider())
            /**
             * 注册拦截插件
             */
            BiFrostPluginIntercept.registerPlugin()
            // Runs only when GatewayConfig reports a non-empty environment.
            if (GatewayConfig.getInstance().getEnv() != "")
                MPTinyHelper.getInstance().setTinyAppVHost("")
            // Binds the current user right away and keeps the MPLogger user id in step with later
            // login and logout events.
            observeLoginServer(appContext)
            BifrostPreloadManager.preloadABTest(appContext)
            MPDiagnose.initSyncChannel(appContext)
            LogUtils.logInfoWithTag(LOG_TAG, "MP init callback")
        }
        initParam.addComponentInitParam(mriverInitParam)
        MP.init(application, initParam)
    }

    private fun initUc() {
        LogUtils.logInfoWithTag(LOG_TAG, "H5Flag.ucReady " + H5Flag.ucReady)
        if (!H5Flag.ucReady) {
            MPUcCore.initUc { success ->
                val result = if (success) {
                    LogUtils.logInfoWithTag(LOG_TAG, "MPUcCore.initUc success")
                    true
                } else {
                    LogUtils.logInfoWithTag(LOG_TAG, "MPUcCore.initUc failed")
                    false
                }
                finishInit(result)
            }
        } else {
            finishInit(true)
        }
    }

    /**
     * Returns the activity from the last openH5Async call; it is null after a page has been
     * created or before any call.
     */
    override fun takeLastActivity(): Activity? {
        return lastActivity
    }

    /**
     * 外部是否需要一个flag来判断是否初始化完成，true：初始化完成，反之则未
     */
    override fun takeInitStatus(): Boolean {
        // Mirrors successInit, so a failed init reports false even though initMPaaS was called.
        return successInit
    }


    /**
     * Called from the Mriver onInit callback after bridge registration. Any exception thrown here
     * sends init down the failure path.
     */
    private fun mriverConfig() {
        Mriver.setConfig("enable_keep_alive", "YES");
        Mriver.setConfig("mriver_keep_alive_time", "");
        Mriver.setConfig("mriver_log_nebula", "YES");
        Mriver.setConfig("mriver_check_activity_stack", "YES");
        Mriver.setConfig("h5_nbmngconfig",
                "{\"config\":{\"al\":\"3\",\"pr\":{\"4\":\"86400\",\"common\":\"864000\"},\"ur\":\"0\",\"fpr\":{\"common\":\"3888000\"}},\"switch\":\"yes\"}")
        MriverEngine.setUserAgent("; AlipayClient; MiniProgram;")
        Mriver.setConfig("ta_map_use_custom_style", "1");
        // The mini-program menu is built as a CytaVelTinyMenuPopupWindow from the context and
        // model the proxy receives.
        Mriver.setProxy(MRTinyMenuProxy::class.java, MRTinyMenuProxy { context, model ->
            CytaVelTinyMenuPopupWindow(context, model)
        })
        // Embedded views inside mini programs are routed through CytavelEmbedProxy.
        RVProxy.set(RVEmbedProxy::class.java, CytavelEmbedProxy())
        Mriver.setConfig("miniapp_location_enable_search", "YES");
        Mriver.setConfig("mr_showShareMenuItem", "YES");
        // The debug console and full debug menu are switched on only when the gateway environment
        // is non-empty.
        if (GatewayConfig.getInstance().getEnv() != "") {
            MriverEngine.enableDebugConsole()
            Mriver.setConfig("mriver_show_debug_menu_all", "YES")
        }
        Mriver.setConfig("mriver_openlocation_hidden_default", "0")
        Mriver.setConfig("mr_map_adapter_config", "YES")
        Mriver.setConfig("mr_tiny_video_type", "3")
    }

    /**
     * 监听登录回调
     *
     */
    private fun observeLoginServer(context: Context) {
        // The first binding uses the cached user record's id, or the device SSID when there is no
        // record. If ServiceRouter returns no AccountService, this one binding is all that
        // happens.
        bindUser(UserDbHelper.getInstance().cacheRecord?.userId ?: getUbtSSid(context))
        val loginService = ServiceRouter.getService(AccountService::class.java)
        if (null != loginService) {
            val loginObserver: AccountService.LoginObserver = object : AccountService.LoginObserver {
                override fun onLoginSuccess() {
                    // A login with no cached record binds an empty string as the user id.
                    bindUser(UserDbHelper.getInstance().cacheRecord?.userId ?: "")
                }

                override fun onLoginFailure() {}
                override fun onLoginCancel() {}
                override fun onLogout() {
                    // After logout the logger falls back to the same SSID used for anonymous
                    // users.
                    bindUser(getUbtSSid(context))
                }
            }
            loginService.registerObserver(loginObserver)
        }
    }

    override fun hasInit(): Boolean = hasInit

    override fun isBifrostUrl(context: Context, url: String): Boolean {
        // Uses requestCode 0, no callback and a new empty Bundle.
        return isBifrostUrl(context, url, 0, null, Bundle())
    }

    /**
     * Tries routes in order: a /bifrost path, the offline interceptor, the online interceptor,
     * then an empty host. It returns true once any route handles the URL, and false for an empty
     * URL, an unmatched URL or any exception. For example, path /bifrost with
     * appId=A&url=u&x=1&y=2 stores url and appId in the bundle and builds query x=1&y=2 for
     * startHelloH5App with A.
     */
    override fun isBifrostUrl(context: Context, url: String, requestCode: Int?, callback: ActivityResultCallback?, params: Bundle?): Boolean {
        try {
            if (TextUtils.isEmpty(url)) {
                return false
            }
            val uri = Uri.parse(url)
            if (uri.path == "/bifrost") {
                // The caller's Bundle is filled in place when one is given.
                var bundle = params
                if (null == bundle) {
                    bundle = Bundle()
                }
                // A missing appId becomes an empty string rather than null.
                var appId = uri.getQueryParameter("appId") ?: ""
                var query = ""
                uri.queryParameterNames?.let {
                    for (key: String? in it) {
                        when (key) {
                            "url" -> {
                                bundle.putString(key, uri.getQueryParameter(key))
                            }
                            "page" -> {
                                bundle.putString(key, uri.getQueryParameter(key))
                            }
                            "appId" -> {
                                bundle.putString(key, uri.getQueryParameter(key))
                            }
                            "mrEnableKeepAlive" -> {
                                bundle.putString(key, uri.getQueryParameter(key))
                            }
                            else -> {
                                // Keys other than the four above are joined into one query string,
                                // with & between entries and nothing before the first.
                                query += (if (!TextUtils.isEmpty(query)) "&" else "") + key + "=" + uri.getQueryParameter(key)
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(query)) {
                    bundle.putString("query", query)
                }
                // Passes the bundle holding the extracted keys and query, not the original params.
                startHelloH5App(context, appId, bundle, requestCode, callback)
            } else if (BifrostOfflineInterceptManager.interceptUrl(context, url, requestCode, callback, params)) {

            } else if (BifrostOnlineInterceptManager.interceptUrl(context, url)) {
                startHelloH5Url(context, url, params ?: Bundle(), requestCode, callback)
            } else if (uri.host == "") {
                startHelloH5Url(context, url, params ?: Bundle(), requestCode, callback)
            } else {
                return false
            }
            return true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 启动H5页面，本次为webview
     */
    @Synchronized
    override fun openH5Async(
        lastActivity: Activity?,
        lastUrl: String?,
        lastAppId: String?,
        lastParams: Bundle?,
        lastH5PageReadyListener: ((delegate: IBifrostWebViewDelegate) -> Unit)?,
        lastH5PageErrorListener: ((Exception) -> Unit)?
    ) {
        // Synchronized with the start methods so a replay from finishInit cannot interleave with a
        // new request.
        LogUtils.logInfoWithTag(LOG_TAG, "openH5Async successInit: $successInit hasInit: $hasInit")
        this.lastActivity = lastActivity
        if (successInit) {
            LogUtils.logInfoWithTag(LOG_TAG, "openH5Async get View")
            try {
                // Creates an embeddable H5 page rather than starting an activity. The
                // bifrost_is_h5_View flag marks the bundle for that use.
                val h5service: H5Service = LauncherApplicationAgent.getInstance().microApplicationContext.findServiceByInterface<H5Service>(H5Service::class.java.name)
                val h5bundle = H5Bundle()
                val bundle = lastParams ?: Bundle()
                if (!TextUtils.isEmpty(lastAppId)) {
                    bundle.putString("appId", lastAppId)
                }
                bundle.putString("url", lastUrl)
                bundle.putString("bifrost_is_h5_View", "YES")
                h5bundle.params = bundle
                // The page callback adds the AppFunctions JavaScript interface and registers the
                // bridge, then gives the ready listener a separate BifrostWebViewDelegate
                // instance. Only exceptions thrown before the page callback reach the error
                // listener.
                h5service.createPageAsync(lastActivity, h5bundle) { page ->
                    val host: HybridHost = HybridActivityHost(lastActivity)
                    val webView = page.webView
                    val control = HybridControl(lastActivity, host, webView, page)
                    page.webView.addJavascriptInterface(control, "AppFunctions")
                    BifrostWebViewDelegate(page).registerJSBridge(lastActivity)
                    if (null != lastH5PageReadyListener) {
                        lastH5PageReadyListener.invoke(BifrostWebViewDelegate(page))
                    }
                }
            } catch (e: Exception) {
                if (null != lastH5PageErrorListener) {
                    lastH5PageErrorListener.invoke(e)
                }
            }
            // Clearing the listeners makes a later finishInit skip the page branch; lastUrl,
            // lastAppId and lastParams stay as they are.
            this.lastH5PageErrorListener = null;
            this.lastH5PageReadyListener = null;
            this.lastActivity = null;
        } else {
            // This path stores the request without showing the loading dialog, unlike the start
            // methods.
            LogUtils.logInfoWithTag(LOG_TAG, "openH5Async in if successInit: $successInit hasInit: $hasInit")
            this.lastAppId = lastAppId
            this.lastUrl = lastUrl
            this.lastParams = lastParams
            this.lastH5PageReadyListener = lastH5PageReadyListener
            this.lastH5PageErrorListener = lastH5PageErrorListener
            if (!hasInit) {
                val application = AppContextHolder.getApplication();
                initMPaaS(application)
            }
        }
    }

    /**
     * 启动h5应用
     */
    @Synchronized
    override fun startHelloH5App(context: Context, appId: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?) {
        // Synchronized so that storing or replaying the pending request is not interleaved with
        // another launch.
        this.context = context
        if (successInit) {
            if (TinyAppUtils.isTinyApp(appId)) {
                val bundle = if (null == params) Bundle() else params
                var activity: Activity? = null
                if (context is Activity) activity = context
                if (bundle.containsKey("query")) {
                    // A query such as foo=1 becomes foo=1&startTinyApp=true; without a query the
                    // value is startTinyApp=true. A non-Activity context makes Mriver.startApp
                    // receive a null activity.
                    bundle.putString("query", bundle.get("query") as String + "&startTinyApp=true")
                } else {
                    bundle.putString("query", "startTinyApp=" + Uri.encode("true"))
                }
                Mriver.startApp(activity, appId, bundle)
            } else {
                // Here preprocessStartParams runs after MPNebula.startApp, whereas startHelloH5Url
                // runs it before launching.
                MPNebula.startApp(appId, params)
                preprocessStartParams(appId, null, params, requestCode, callback)
            }

        } else {
            showLoading(context)
            lastAppId = appId
            // lastUrl is cleared so finishInit, which checks URLs before appIds, replays this
            // request as an app launch.
            lastUrl = null
            lastParams = params
            lastCallback = callback
            lastRequestCode = requestCode
            if (!hasInit) {
                val application = AppContextHolder.getApplication();
                initMPaaS(application)
            }
        }
    }

    /**
     * 启动h5页面
     */
    @Synchronized
    override fun startHelloH5Url(context: Context, url: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?) {
        // Synchronized like startHelloH5App; when not ready it queues the URL and shows the
        // loading dialog.
        this.context = context
        if (successInit) {
            // Registers the result callback and writes the start flags into params before
            // MPNebula.startUrl reads them.
            preprocessStartParams(null, url, params, requestCode, callback)
            val bundle = params ?: Bundle()
            if (bundle.getBoolean("showProgressView", false)) {
                bundle.putString("", "YES")
            }
            bundle.putString("", "")
            MPNebula.startUrl(url, params)
        } else {
            showLoading(context)
            // lastAppId is cleared so only the URL branch of finishInit matches this request.
            lastAppId = null
            lastUrl = url
            lastParams = params
            lastCallback = callback
            lastRequestCode = requestCode
            if (!hasInit) {
                val application = AppContextHolder.getApplication();
                initMPaaS(application)
            }
        }
    }

    /**
     * Marks an H5 container start and hands requestCode and callback to ActivityResultManager. The
     * start flags are then written only when params is non-null.
     */
    private fun preprocessStartParams(appId: String?, url: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?) {
        BifrostStartupManager.setH5ContainerStart()
        ActivityResultManager.setRequestCodeAndCallback(requestCode, callback, params)
        if (TextUtils.isEmpty(appId)) {
        }
        params?.putString("backBehavior", "back")
        params?.putString("showOptionMenu", "")
        params?.putString(H5Plugin.CommonEvents.HIDE_CLOSE_BUTTON, "YES")
    }

    private fun registerActivityCallBack(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityDestroyed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                // H5页面进入后台时，把当前会话参数交给结果管理器
                if (activity.javaClass.name == H5Activity::class.java.name
                        && Nebula.getService() != null && Nebula.getService().topSession != null) {
                    val topSession: H5Session = Nebula.getService().topSession
                    ActivityResultManager.interceptEvent((topSession as H5SessionImpl).params)
                }
            }
        })
    }

    private fun prepareUcCore() {}

    /**
     * Returns the cached id, otherwise the one stored under sp_app_ssid. When nothing is stored,
     * it generates a random UUID string and persists it, so later runs reuse the same id.
     */
    private fun getUbtSSid(context: Context): String {
        if (cachedUbtSSid != null) {
            return cachedUbtSSid!!;
        }
        var ssId = SharedPrefsHelper.getInstance(context).getStringOrNull("sp_app_ssid")
        if (TextUtils.isEmpty(ssId)) {
            val g: UUID = UUID.randomUUID()
            ssId=g.toString().replace("","")
            SharedPrefsHelper.getInstance(context).putString2("sp_app_ssid", ssId)
        }
        cachedUbtSSid = ssId;
        return ssId;
    }

    /**
     * 开启dialog
     * @param context 当前栈顶
     */
    private fun showLoading(context: Context) {
        // A non-Activity context sets loadingContext to null, so no dialog is shown and
        // closeLoading later returns early.
        loadingContext = context as? Activity
        LogUtils.logInfoWithTag(LOG_TAG, "showLoading context : $loadingContext context is activity :${loadingContext != null}")
        val activity = loadingContext
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (null == loadingDialog) {
            val builder: HMUILoadingDialog.Builder = HMUILoadingDialog.Builder(activity)
            builder.setTipWord("正在初始化…")
            loadingDialog = builder.build()
            // Back can cancel the dialog but a touch outside it cannot; exceptions thrown by show
            // are swallowed.
            loadingDialog?.setCanceledOnTouchOutside(false)
            loadingDialog?.setCancelable(true)
        }
        try {
            loadingDialog?.run {
                if (!isShowing) show()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 清除弹窗
     */
    private fun closeLoading() {
        // Returns early when there is no loading activity, or when it is finishing or destroyed.
        // In the second case loadingContext is not cleared.
        val loadingContext = loadingContext ?: return
        LogUtils.logInfoWithTag(LOG_TAG, "closeLoading context : $loadingContext context is activity :${loadingContext != null}")
        LogUtils.logInfoWithTag(LOG_TAG, "closeLoading isFinishing || isDestroyed : ${loadingContext.isFinishing || loadingContext.isDestroyed}")
        if (loadingContext.isFinishing || loadingContext.isDestroyed) {
            return
        }
        LogUtils.logInfoWithTag(LOG_TAG, "closeLoading loadingDialog?.isShowing == true ${loadingDialog?.isShowing ?: false}")
        try {
            if (loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
            }
        } catch (e: Exception) {
        }
        this.loadingContext = null

    }

    private fun downloadUcCore() {
        val bundle: Bundle = Bundle()
        bundle.putString("url", "http://files.example/flutter_storage/libWebViewCore_3.21.0.174.200825145737_7z_uc.so?Expires=1946186060&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=YOUR_SIGNATURE")
        bundle.putString("coreVersion", "") //设置空字符串即可
        bundle.putString("classifier", "libWebViewCore_3.21.0.174.200825145737_7z_uc.so")
        LogUtils.logInfoWithTag(LOG_TAG, "start download")
    }

    private fun retryInit() {
        retryCount++
        if (retryCount >= 5) {
            HMUIToast.toast(context, "")
        }
    }

    /**
     * Both flags take the result. On failure a toast is posted to the main looper and nothing is
     * replayed, while hasInit is false so the next launch call starts init again. On success the
     * dialog closes and the pending request is replayed by priority: page listener, then URL, then
     * appId. For example, with both lastUrl and lastAppId set, only startHelloH5Url runs.
     */
    private fun finishInit(isSuccess: Boolean) {
        hasInit = isSuccess
        successInit = isSuccess
        if (!isSuccess) {
            /**
             * 现阶段为未加载成功
             */
            Handler(Looper.getMainLooper()).post { HMUIToast.toast(context, "") }
            return
        } else {
            retryCount = 0
            closeLoading()
        }
        when {
            null != lastH5PageReadyListener -> {
                // successInit is already true at this point, so each replayed call takes its
                // launch branch instead of queueing again.
                openH5Async(lastActivity, lastUrl, lastAppId, lastParams, lastH5PageReadyListener, lastH5PageErrorListener)
            }
            !lastUrl.isNullOrEmpty() -> {
                startHelloH5Url(context, lastUrl, lastParams, lastRequestCode, lastCallback)
            }
            !lastAppId.isNullOrEmpty() -> {
                startHelloH5App(context, lastAppId, lastParams, lastRequestCode, lastCallback)
            }
        }
    }

    /**
     * 添加初始化回调
     */
    override fun addInitCallback(func: IBifrostInitCallback) {
        // Callbacks added after the init callbacks have already fired are not called for that
        // finished run.
        finishInitCallbacks.add(func)
    }
}
