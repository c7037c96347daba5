/*
 * Opens H5 pages and mini-programs once the MP and Mriver container has been set up, and sets it
 * up lazily on the first request. Every entry point (isBifrostUrl, startHelloH5Url,
 * startHelloH5App and openH5Async) checks successInit. When it is false, the request is parked in
 * the last* fields, a loading dialog is shown on the caller's activity, and initMPaaS starts
 * initTask, off the main thread when called from it. The MP and Mriver callbacks registered there
 * install providers, proxies and config, then call finishInit. On success it replays the parked
 * request; on failure it hands off to H5FallbackPolicy. The start methods lock this instance while
 * reading and writing the shared flags and pending fields.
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
import android.util.Log

import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.commonability.map.app.data.MapData
import com.alibaba.ariver.commonability.map.proxy.RVMapProxy
import com.alibaba.ariver.commonability.map.sdk.api.IAMap
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.v8worker.V8WorkerJsiLoader
import com.alipay.mobile.base.config.ConfigService
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5Plugin
import com.alipay.mobile.h5container.service.H5Service
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider
import com.alipay.mobile.nebula.provider.H5UaProvider
import com.alipay.mobile.nebula.provider.MPH5ErrorPageView
import com.alipay.mobile.nebula.util.H5Utils
import com.alipay.mobile.nebulacore.web.MPH5OpenFileChooserProvider
import com.amap.api.maps.AMap
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.dalbelio.hybrid.mananger.ActivityResultManager
import com.dalbelio.hybrid.mananger.BifrostStartupManager
import com.cytavel.bifrost.BiFrostPluginIntercept
import com.cytavel.bifrost.BifrostBridgeExtension
import com.cytavel.bifrost.CytaVelTinyMenuPopupWindow
import com.cytavel.bifrost.delegate.BifrostWebViewDelegate
import com.cytavel.bifrost.embedview.CytavelEmbedProxy
import com.cytavel.bifrost.fallback.H5FallbackConfig
import com.cytavel.bifrost.fallback.H5FallbackPolicy
import com.cytavel.bifrost.fallback.H5FallbackReason
import com.cytavel.bifrost.intercept.BifrostTinyAppInterceptManager
import com.cytavel.bifrost.loading.BifrostLoadingActivity
import com.cytavel.bifrost.manager.BifrostBridgeManager
import com.cytavel.bifrost.manager.BifrostOfflineInterceptManager
import com.cytavel.bifrost.manager.BifrostOnlineInterceptManager
import com.cytavel.bifrost.manager.BifrostPreloadManager
import com.cytavel.bifrost.manager.CustomApiPermissionConfigProxy
import com.cytavel.bifrost.manager.CustomAuthDialogProxy
import com.cytavel.bifrost.provider.BifrostChooseFileProvider
import com.cytavel.bifrost.provider.BifrostH5ViewProvider
import com.cytavel.bifrost.provider.BifrostMPH5ErrorPageProvider
import com.cytavel.bifrost.provider.BifrostPrepareNotifyProxy
import com.cytavel.bifrost.provider.BifrostTinyAppRequestPoint
import com.cytavel.bifrost.provider.BifrostUaProvider
import com.cytavel.bifrost.provider.PageLifeCycleExtension
import com.cytavel.bifrost.realm.RealmUbtUtils
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.BiFrostConfig
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.bifrost.titlebar.MRTitleView
import com.cytavel.bifrost.uc.UCCode
import com.cytavel.bifrost.uc.UCConfigUtils
import com.cytavel.bifrost.uc.UCH5Core
import com.cytavel.bifrost.uc.UCInitTime
import com.cytavel.bifrost.uc.UCInitType
import com.cytavel.bifrost.uc.UCManager
import com.cytavel.bifrost.utils.BifrostConfigUtils
import com.cytavel.bifrost.utils.BifrostDynamic
import com.cytavel.bifrost.utils.BifrostSPUtils
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import com.cytavel.bifrost.utils.BifrostUbtUtils
import com.cytavel.bifrost.utils.TinyAppUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.gateway.GatewayConfig
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.ServiceRouter
import com.cytavel.startup.AppContextHolder
import com.cytavel.axon.service.app.AxonService
import com.cytavel.bundlelibrary.util.AppVersionUtils
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.mpaas.core.MP
import com.mpaas.core.MPInitParam
import com.mpaas.mas.adapter.api.MPLogger
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.mriver.api.init.MriverInitParam
import com.mpaas.mriver.api.integration.Mriver
import com.mpaas.mriver.api.resource.MriverResource
import com.mpaas.mriver.base.proxy.ApiPermissionConfigProxy
import com.mpaas.mriver.base.proxy.LocalPermissionDialogProxy
import com.mpaas.mriver.base.proxy.PrepareNotifyProxy
import com.mpaas.mriver.base.view.title.TitleViewFactoryProxy
import com.mpaas.mriver.integration.MriverActivityBase
import com.mpaas.mriver.integration.embed.RVEmbedProxy
import com.mpaas.mriver.integration.view.menu.MRTinyMenuProxy
import com.mpaas.mriver.integration.view.menu.TinyMenuViewModel
import com.mpaas.mriver.jsapi.request.interceptor.TinyAppRequestPoint
import com.mpaas.myweb.api.MYWebInitState
import com.mpaas.nebula.adapter.api.MPNebula
import com.mpaas.nebula.adapter.api.MPTinyHelper

import java.lang.ref.WeakReference
import java.util.UUID
import app.cytavel.executor.IoExecutors

/**
 * Keeps all state in mutable instance fields, so a parked request is replayed only by the same
 * instance whose initTask callbacks reach finishInit.
 */
class BifrostManagerV2() : IBifrostManager {
    private val LOG_TAG = "BifrostManagerV2"
    /**
     * Holds the one request deferred until init ends; a newer deferred request overwrites an older
     * one. startHelloH5Url nulls lastAppId and startHelloH5App nulls lastUrl, so finishInit can
     * tell which kind to replay.
     */
    private var lastAppId: String? = null
    private var lastParams: Bundle? = null
    private var lastUrl: String? = null
    var lastRequestCode: Int? = null
    var lastCallback: ActivityResultCallback? = null
    private lateinit var appContext: Context
    /**
     * Set true by initMPaaS as soon as init is scheduled, then overwritten by finishInit with the
     * outcome. hasInit true with successInit false means init is in flight, and a failure resets
     * both so the next request starts init again.
     */
    var hasInit: Boolean = false
    var successInit: Boolean = false
    /**
     * Recorded on every startHelloH5App that passes the pre-fallback check, whether or not init is
     * done; the UC download callback compares it to make sure the app that failed is still the
     * latest one opened.
     */
    internal var lastOpenAppId: String? = null

    /**
     * Weak so that a parked request does not keep its activity alive. showLoading, finishInit and
     * onEngineInitFailed read it, and closeLoading clears it.
     */
    private var startOwnerContext: WeakReference<Context>? = null
    /**
     * Built lazily by showLoading; its dismiss listener nulls this field, so a dismissed dialog is
     * rebuilt on the next showLoading.
     */
    private var loadingDialog: HMUILoadingDialog? = null
    /**
     * Every registered callback is told the outcome of each init attempt; entries are never
     * removed.
     */
    private val finishInitCallbacks = mutableListOf<IBifrostInitCallback>()
    /**
     * Memo for getUbtSSid so shared preferences are read at most once per instance.
     */
    private var cachedUbtSSid:String? = null
    private var retryCount = 0

    /**
     * Main-looper handler; initTask may run on an IO thread, so dialog work and delayed starts are
     * posted here.
     */
    var handler = Handler(Looper.getMainLooper())

    override fun isBifrostUrl(context: Context, url: String): Boolean {
        // Convenience form: request code 0, no result callback and a fresh Bundle.
        return isBifrostUrl(context, url, 0, null, Bundle())
    }

    override fun startHelloH5Url(
        context: Context,
        url: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        // Locks the instance so that two concurrent starts cannot interleave writes to the pending
        // fields and flags.
        synchronized(this) {
            // Recorded before branching so that showLoading, and a later replay from finishInit,
            // use this caller.
            startOwnerContext = WeakReference(context)
            if (!successInit) {
                showLoading()
                lastAppId = null
                lastUrl = url
                lastParams = params
                lastCallback = callback
                lastRequestCode = requestCode
                // Only the first deferred request starts init; while init is in flight hasInit is
                // already true, so later calls just replace the parked request.
                if (!hasInit) {
                    initMPaaS(AppContextHolder.getApplication())
                }
            } else {
                // appId is null here, so the URL analytics path is taken.
                preprocessStartParams(null, url, UCH5Core.getUseUC(), params, requestCode, callback)
                val inParams: Bundle = if (params == null) Bundle() else params
                if (inParams.getBoolean("showProgressView", false)) {
                    inParams.putString("", "YES")
                }
                inParams.putString("", "")
                MPNebula.startUrl(url, params)
            }
        }
    }

    /**
     * Registers the request code and callback with ActivityResultManager so the result can be
     * routed back, and logs start analytics. A non-empty appId selects the app event; otherwise
     * the URL and realm events are logged. It then sets back behaviour, the option menu and the
     * hidden close button on params.
     */
    private fun preprocessStartParams(
        appId: String?,
        url: String?,
        isUseUC: Boolean,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        BifrostStartupManager.setH5ContainerStart()
        ActivityResultManager.setRequestCodeAndCallback(requestCode, callback, params)
        if (!appId.isNullOrEmpty()) {
            BifrostUbtUtils.startH5AppUbt(
                appId,
                params,
                isUseUC,
                UCManager.isUCSoLoaded(),
                false,
                null
            )
        } else {
            BifrostUbtUtils.startH5UrlUbt(url, isUseUC, UCManager.isUCSoLoaded())
            RealmUbtUtils.enterH5Container(url, 0)
        }
        // With null params these three display options are not applied.
        params?.putString("backBehavior", "back")
        params?.putString("showOptionMenu", "")
        params?.putString(H5Plugin.CommonEvents.HIDE_CLOSE_BUTTON, "YES");
    }

    /**
     * Returns true when the URL was handed to some start path, even when that start is only parked
     * for init, and false when no interceptor claims it or anything throws. Example: path /bifrost
     * with query appId=A&page=p&foo=1&bar=2 puts appId=A and page=p into the bundle, sets query to
     * "foo=1&bar=2", and calls startHelloH5App with A.
     */
    override fun isBifrostUrl(
        context: Context,
        url: String,
        requestCode: Int?,
        callback: ActivityResultCallback?,
        params: Bundle?
    ): Boolean {
        if (TextUtils.isEmpty(url)) return false
        try {
            val uri = Uri.parse(url)
            // Exact path match: "/bifrost/" or "/x/bifrost" fall through to the interceptors.
            if (uri.path == "/bifrost") {
                val startParams: Bundle = if (params == null) Bundle() else params
                // A missing appId becomes an empty string, not null; finishInit will not replay an
                // empty appId.
                val appId = uri.getQueryParameter("appId") ?: ""
                // 解析其他参数
                var outUrlParams = ""
                val parameterNames = uri.queryParameterNames
                // Known keys are copied as strings. pushNoAnimation is turned into a boolean that
                // is true only for the exact value "YES". Every other key is re-joined into one
                // query string for the container.
                parameterNames?.forEach { key ->
                    when (key) {
                        "url" -> startParams.putString(key, uri.getQueryParameter(key))
                        "page" -> startParams.putString(key, uri.getQueryParameter(key))
                        "appId" -> startParams.putString(key, uri.getQueryParameter(key))
                        "mrEnableKeepAlive" -> startParams.putString(
                            key,
                            uri.getQueryParameter(key)
                        )
                        "pushNoAnimation" -> {
                            startParams.putBoolean(
                                "closeAllActivityAnimation",
                                "YES" == uri.getQueryParameter(key)
                            )
                        }
                        else -> {
                            val parameterValue = uri.getQueryParameter(key)
                            // The separator is added only from the second unknown key on, so foo=1
                            // then bar=2 gives "foo=1&bar=2".
                            outUrlParams += (if (!TextUtils.isEmpty(outUrlParams)) "&" else "") +
                                    key + "=" + parameterValue
                        }
                    }
                }
                // Written only when at least one unknown key was seen; otherwise any query already
                // in the caller's bundle is left as it is.
                if (!TextUtils.isEmpty(outUrlParams)) {
                    startParams.putString("query", outUrlParams)
                }
                startHelloH5App(context, appId, startParams, requestCode, callback)
            } else {
                // Offline interception is tried first and, when it claims the URL, does the
                // opening itself.
                if (BifrostOfflineInterceptManager.interceptUrl(
                        context, url, requestCode, callback, params
                    )
                ) {
                    return true
                }
                //其他拦截
                if (BifrostOnlineInterceptManager.interceptUrl(context, url)) {
                    val startParams: Bundle = if (params == null) Bundle() else params
                    startHelloH5Url(context, url, startParams, requestCode, callback)
                } else {
                    return false
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Chooses the id reported to MPLogger. The switch defaults to true in non-release builds and
     * false in release builds. When on, a stored white-list id (or its literal default) replaces
     * the real user id.
     */
    private fun bindUser(userId: String) {
        val application = AppContextHolder.getApplication()
        val sp = BifrostSPUtils.getSP(application)
        val bindId: String = if (sp.getBoolean(
                "mpaas_white_user_switch",
                !BifrostTinyAppUtils.isRelease()
            )
        ) {
            sp.getString("mpaas_white_user", "666666") ?: "666666"
        } else {
            userId
        }
        MPLogger.setUserId(bindId)
        MPLogger.reportUserLogin(bindId)
    }

    /**
     * Binds at once to the cached user id, or to the device ssid when no user is cached. It then
     * follows account events: login success rebinds to the cached user (empty when none) and
     * rechecks API permissions, logout rebinds to the ssid, and failure or cancel change nothing.
     */
    private fun observeLoginServer(context: Context){
        var cacheRecord = UserDbHelper.getInstance().cacheRecord
        bindUser(cacheRecord?.userId ?: getUbtSSid(context))
        ServiceRouter.getService(AccountService::class.java)?.registerObserver(object : AccountService.LoginObserver {
            override fun onLoginSuccess() {
                val cacheRecord = UserDbHelper.getInstance().cacheRecord
                bindUser(cacheRecord?.userId ?: "")
                // appContext is assigned in initMPaaS before init runs, so it is set by the time
                // login events arrive.
                CustomApiPermissionConfigProxy.checkPermission(appContext)
            }

            override fun onLoginFailure() {
            }

            override fun onLoginCancel() {
            }

            override fun onLogout() {
                bindUser(getUbtSSid(context))
            }
        })
    }

    /**
     * Returns one id per install. It tries the memo first, then the stored sp_app_ssid, and only
     * when both are empty generates a random UUID, stores it and memoizes it, so later launches
     * reuse the stored value.
     */
    private fun getUbtSSid(context: Context): String {
        var ssid:String
        // also is inline, so this return leaves getUbtSSid itself with the cached value.
        cachedUbtSSid?.also {
            return it
        }
            ssid = SharedPrefsHelper.getInstance(context)
                .getStringOrNull("sp_app_ssid") ?: ""
            if (TextUtils.isEmpty(ssid)) {
                ssid = UUID.randomUUID().toString().replace("", "")
                SharedPrefsHelper.getInstance(context).putString("sp_app_ssid", ssid)
            }
            this.cachedUbtSSid = ssid
            return ssid
    }

    /**
     * Builds the suffix passed to MriverEngine.setUserAgent. Example: version 1.2.3, a non-null
     * gateway config with env uat, and no system tag give "; AlipayClient; MiniProgram;
     * version=1.2.3; env=uat".
     */
    private fun miniProgramUserAgent(context: Context): String {
        val version: String
        var userAgent = ""
        // Any Throwable is swallowed, and whatever was appended before the failure is kept; if the
        // version lookup fails, only the fixed prefix remains.
        try {
            val config = GatewayConfig.getInstance()
            version = AppVersionUtils.getVersion(context)
            userAgent += if (config != null) {
                "; version=$version; env=${config.env}"
            } else {
                ""
            }
            val sp = context.getSharedPreferences(
                "CytaVel",
                Context.MODE_PRIVATE
            )
            val systemTag = sp.getString("", "")
            if (!systemTag.isNullOrEmpty()) {
                userAgent += "; systemTag=$systemTag"
            }
        } catch (ignore: Throwable) {
        }
        // Prepended last, so the fixed prefix is present even when the whole try block failed.
        userAgent = "; AlipayClient; MiniProgram" + userAgent
        return userAgent
    }

    /**
     * Runs inside Mriver's onInit, before finishInit, so the config keys, proxies and extension
     * points below are in place before any app is started. An exception here marks the whole init
     * as failed.
     */
    private fun mriverConfig() {
        val isUserMpassInnerNetEnable = isUserMpassInnerNetEnable()
        Log.d("bifrost", "isUserMpassInnerNetEnable = $isUserMpassInnerNetEnable")
        if (isUserMpassInnerNetEnable) {
            Mriver.setConfig("mr_use_inner_net", "YES")
        }
        Mriver.setConfig("enable_keep_alive", "YES")
        Mriver.setConfig("mriver_keep_alive_time", "")
        Mriver.setConfig("mriver_log_nebula", "YES")
        Mriver.setConfig("mriver_check_activity_stack", "YES")
        Mriver.setConfig("h5_nbmngconfig", "{\"config\":{\"al\":\"3\",\"pr\":{\"4\":\"86400\",\"common\":\"864000\"},\"ur\":\"0\",\"fpr\":{\"common\":\"3888000\"}},\"switch\":\"yes\"}")
        MriverEngine.setUserAgent(miniProgramUserAgent(appContext))
        // The permission config is loaded before the two custom proxies are installed, and all
        // three happen only when BiFrostConfig enables mPaaSPermission.
        if (BiFrostConfig.instance.mPaaSPermission) {
            CustomApiPermissionConfigProxy.initConfig(appContext)
            Mriver.setConfig("mriver_force_perm_check", "YES")
            Mriver.setProxy(
                ApiPermissionConfigProxy::class.java,
                CustomApiPermissionConfigProxy()
            )
            Mriver.setProxy(
                LocalPermissionDialogProxy::class.java,
                CustomAuthDialogProxy(appContext)
            )
        }
        Mriver.setConfig("ta_map_use_custom_style", "1")

        // The factory builds a new custom popup window each time a tiny-app menu is shown.
        Mriver.setProxy(
            MRTinyMenuProxy::class.java,
            MRTinyMenuProxy({ context: Context, model: TinyMenuViewModel? ->
                CytaVelTinyMenuPopupWindow(
                    context,
                    model
                )
            })
        )
        PageLifeCycleExtension.initConfig()

        //自定义titleBar
        Mriver.setProxy(TitleViewFactoryProxy::class.java, TitleViewFactoryProxy { context: Context, app: App? -> MRTitleView(context) })
        RVProxy.set(RVEmbedProxy::class.java, CytavelEmbedProxy())
        // render moves the map logo to the margins given by logoPosition, and only when both
        // setting and logoPosition are present. setLogoCenter returns false for every call.
        RVProxy.set(RVMapProxy::class.java, object : RVMapProxy {
            override fun render(rvaMap: RVAMap, mapData: MapData) {
                if (mapData.setting != null && mapData.setting.logoPosition != null) {
                    val iAmap = rvaMap.sdkNode as IAMap
                    val sdkNode = iAmap.sdkNode as AMap
                    sdkNode.uiSettings.setLogoLeftMargin(mapData.setting.logoPosition.centerX)
                    sdkNode.uiSettings.setLogoBottomMargin(mapData.setting.logoPosition.centerY)
                }
            }

            override fun setLogoCenter(rvaMap: RVAMap, x: Int, y: Int): Boolean {
                return false
            }
        })
        RVProxy.set(V8WorkerJsiLoader::class.java, object : V8WorkerJsiLoader {
            override fun loadJsiSo(): Boolean {
                System.loadLibrary("")
                return true
            }
        })
        // 打开地图搜索
        Mriver.setConfig("miniapp_location_enable_search", "YES")
        Mriver.setConfig("mr_showShareMenuItem", "YES")
        // Non-release builds only: the custom request point, the debug console and the full debug
        // menu.
        if (!BifrostTinyAppUtils.isRelease()) {
            val pointNames = arrayListOf<String>()
            pointNames.add(TinyAppRequestPoint::class.java.name)
            Mriver.registerPoint(BifrostTinyAppRequestPoint::class.java.name, pointNames)
            // 开启小程序Debug
            MriverEngine.enableDebugConsole()
            // 开启开发模式，显示所有调试选项
            Mriver.setConfig("mriver_show_debug_menu_all", "YES");
        }
        //注册拦截器
        BifrostTinyAppInterceptManager.initInterceptConfig()
        Mriver.setProxy(PrepareNotifyProxy::class.java, BifrostPrepareNotifyProxy())
        Mriver.setConfig("mriver_openlocation_hidden_default", "0")
        Mriver.setConfig("mr_map_adapter_config", "YES");
        Mriver.setConfig("mr_tiny_video_type", "3")
        Mriver.setConfig("ta_map_use_custom_style", "1")
        //内网配置
        Mriver.setConfig("mr_use_inner_net", "YES")
        Mriver.setConfig("mr_tiny_video_show_err", "")
    }

    /**
     * Reads the mpass_use_inner_net flag of the Platform tweak module; a missing module or flag
     * gives false.
     */
    private fun isUserMpassInnerNetEnable(): Boolean {
        val moduleTweak = ConfigCenterManager.getAbTweaks().getModuleTweak("Platform")
        val isEnable = moduleTweak?.getBoolean("mpass_use_inner_net", false)
        return isEnable ?: false
    }

    /**
     * Prepares the MP init parameters and two callbacks, then starts MP.init. The MP callback
     * installs H5 providers, saves keyboard configs, registers the plugin, starts the login
     * observer and preloads. The Mriver callback configures Mriver and reports the outcome through
     * finishInit. The Mriver parameter is attached before MP.init so the component is set up with
     * its callback.
     */
    private fun initTask(application: Application) {
        val initParam = MPInitParam.obtain()
        val mriverParam: MriverInitParam = MriverInitParam.getDefault()
        /**
         * 在init扩展信息中传入
         */
        mriverParam.setMriverInitCallback(object : MriverInitParam.MriverInitCallback {
            // Any exception while configuring is reported as an init failure, through the same
            // path as an engine error.
            override fun onInit() {
                try {
                    UCManager.initLocal()
                    BifrostBridgeExtension.registerBridge()
                    mriverConfig()
                    if (!BifrostTinyAppUtils.isRelease()) {
                        MriverResource.disableVerify()
                    }
                    LogUtils.logInfoWithTag(LOG_TAG, "mriver init success")
                    BifrostBridgeManager.instance.init()
                    // finishInit runs before the external callbacks, so they already see
                    // successInit and any replayed start has begun.
                    finishInit(true)
                    finishInitCallbacks.takeIf { it.isNotEmpty() }?.forEach { it.initFinish(true,"")}
                } catch (e: Exception) {
                    e.printStackTrace()
                    finishInit(false)
                    LogUtils.logErrorWithTag(LOG_TAG, "mriver init fail${e.message}")
                    finishInitCallbacks.takeIf { it.isNotEmpty() }?.forEach { it.initFinish(false,e.message ?: "")}
                }
            }
            // Besides failing the init, uploads pending MPLogger logs and records the error in
            // analytics.
            override fun onError(e: Exception) {
                finishInit(false)
                LogUtils.logInfoWithTag(LOG_TAG, "mriver init fail${e.message}")
                MPLogger.uploadAll()
                finishInitCallbacks.takeIf { it.isNotEmpty() }?.forEach { it.initFinish(false,e.message ?: "")}
                BifrostUbtUtils.mpaasInitUbt("mriverInitCallback error", e.message)
            }
        })
        initParam.setCallback {
            LogUtils.logInfoWithTag(LOG_TAG, "MP init callback")
            H5Utils.setProvider(H5AppCenterPresetProvider::class.java.name, com.mpaas.b.a_2())

            // 结合client的UserAgent类
            H5Utils.setProvider(H5UaProvider::class.java.name, BifrostUaProvider(application));

            // 重写H5的选文件行为
            H5Utils.setProvider(
                MPH5OpenFileChooserProvider::class.java.name,
                BifrostChooseFileProvider()
            )

            // 重写H5错误页面
            H5Utils.setProvider(MPH5ErrorPageView::class.java.name, BifrostMPH5ErrorPageProvider())
            // These overrides go through the framework ConfigService: no custom keyboard, and
            // numeric input uses the system keyboard.
            val settingMap: MutableMap<String?, String?> = HashMap()

            // 不使用自定义键盘，数字输入使用系统键盘
            settingMap["h5_useCustomKeyboard"] = "false"
            settingMap["mp_h5_uc_number_input_use_system"] = "YES"
            val configService: ConfigService =
                LauncherApplicationAgent.getInstance().microApplicationContext
                    .findServiceByInterface(ConfigService::class.java.name)
            configService.saveConfigs(settingMap)

            MPNebula.setCustomViewProvider(BifrostH5ViewProvider())
            BiFrostPluginIntercept.registerPlugin()
            val instance = GatewayConfig.getInstance()
            if (instance.env != "") {
                MPTinyHelper.getInstance().setTinyAppVHost("")
            }
            // Registers the login observer from here, so each run of this callback adds one
            // observer.
            observeLoginServer(application)
            BifrostPreloadManager.preloadABTest(application)
            LogUtils.logInfoWithTag(LOG_TAG, "MP init callback")

        }
        initParam.addComponentInitParam(mriverParam)
        MP.init(application, initParam)
    }

    /**
     * Uses the parked request's owner, or the application when it is gone. On the main thread it
     * closes the loading dialog only when H5FallbackConfig allows it, then tries the H5 fallback
     * with the parked appId and params. A toast appears only when the fallback declines. For a
     * parked URL request lastAppId is null.
     */
    private fun onEngineInitFailed() {
        val owner: Context = startOwnerContext?.get() ?: AppContextHolder.getApplication()
        val shouldAutoClose = shouldAutoCloseLoadingOnInitFail(owner)
        handler.post {
            if (shouldAutoClose) {
                closeLoading()
            }
            if (!H5FallbackPolicy.performFallback(owner, lastAppId, lastParams, H5FallbackReason.ENGINE_INIT_FAIL)) {
                HMUIToast.toast(appContext, "")
            }
        }
    }

    /**
     * Logs the error and returns whether the fallback policy took over; startHelloH5App rethrows
     * when it did not.
     */
    private fun onStartTinyAppFailed(context: Context, appId: String?, params: Bundle?, throwable: Throwable): Boolean {
        LogUtils.logErrorWithTag(LOG_TAG, "startTinyApp error: ${throwable.message}")
        return H5FallbackPolicy.performFallback(
            context,
            appId,
            params,
            H5FallbackReason.START_EXCEPTION,
            throwable.message
        )
    }

    /**
     * Fires the UC_LOAD_FAIL fallback; whether it succeeded is not reported.
     */
    internal fun onUcLoadFailed(context: Context, appId: String?, params: Bundle?, errorMessage: String) {
        H5FallbackPolicy.performFallback(
            context,
            appId,
            params,
            H5FallbackReason.UC_LOAD_FAIL,
            errorMessage
        )
    }

    /**
     * A null reason from shouldPreFallback means "start normally" and yields false; otherwise the
     * fallback result decides.
     */
    private fun preFallbackToH5(context: Context, appId: String?, params: Bundle?): Boolean {
        val reason = H5FallbackPolicy.shouldPreFallback(context, appId, params) ?: return false
        return H5FallbackPolicy.performFallback(context, appId, params, reason)
    }

    private fun shouldAutoCloseLoadingOnInitFail(context: Context): Boolean {
        return H5FallbackConfig.nativeBehaviorFix(context)
    }

    /**
     * Both flags take the outcome, so a failure clears hasInit and the next request starts init
     * again. On success the dialog is closed on the main thread and one parked request is
     * replayed. The priority is the openH5Async listener first, then a URL, then an appId: a
     * deferred openH5Async with both a listener and a URL goes back through openH5Async.
     */
    private fun finishInit(success: Boolean) {
        hasInit = success
        successInit = success
        if (!success) {
            onEngineInitFailed()
            return
        }
        retryCount = 0
        val owner = startOwnerContext?.get()

        // 关闭初始化 loading
        handler.post {
            closeLoading()
        }
        Log.d("bifrost", "finishInit owner context = $owner")
        if (lastH5PageReadyListener != null) {
            lastActivity?.get()?.also {
                openH5Async(
                    it,
                    lastUrl,
                    lastAppId,
                    lastParams,
                    lastH5PageReadyListener,
                    lastH5PageErrorListener
                )
            }
        } else if (!lastUrl.isNullOrEmpty()) {
            // The owner is weak; if it was collected, the parked request is dropped without being
            // opened.
            owner?.also {
                startHelloH5Url(it, lastUrl, lastParams, lastRequestCode, lastCallback)
            }
        } else if (!lastAppId.isNullOrEmpty()) {
            owner?.also {
                startHelloH5App(it, lastAppId, lastParams, lastRequestCode, lastCallback)
            }
        }
    }

    /**
     * Order: pre-fallback, then parking until init, then the permission check, then an optional
     * Axon interception. After that, non-tiny apps go through MPNebula.startApp and tiny apps
     * through startTinyApp. An error in startTinyApp goes to the fallback policy and is rethrown
     * only when that declines.
     */
    override fun startHelloH5App(
        context: Context,
        appId: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        synchronized(this) {
            // Runs before the owner is recorded and before init is checked, so an app can fall
            // back to H5 without the engine ever starting.
            if (preFallbackToH5(context, appId, params)) {
                return
            }
            startOwnerContext = WeakReference(context)
            lastOpenAppId = appId
            if (!successInit) {
                showLoading()
                lastAppId = appId
                lastUrl = null
                lastParams = params
                lastCallback = callback
                lastRequestCode = requestCode
                if (!hasInit) {
                    initMPaaS(AppContextHolder.getApplication())
                }
            } else {
                CustomApiPermissionConfigProxy.checkPermission(appId, context)
                // A missing AxonService gives null, which is not true, so the start goes on.
                if (ServiceRouter.getService(AxonService::class.java)?.interceptStartApp(context, appId, params) == true) {
                    return
                }
                if (!TinyAppUtils.isTinyApp(appId)) {
                    MPNebula.startApp(appId, params)
                    preprocessStartParams(appId, null, false, params, requestCode, callback)
                } else {
                    try {
                        startTinyApp(context, appId, params)
                    } catch (throwable: Throwable) {
                        if (!onStartTinyAppFailed(context, appId, params, throwable)) {
                            throw throwable
                        }
                    }
                }
            }
        }
    }

    /**
     * Prepares the bundle (the caller's own bundle when non-null, so the caller sees the edits)
     * and starts the mini-program, downloading the UC core first when neither UC nor the MYWeb
     * engine is ready. Example: query "a=1" becomes "a=1&startTinyApp=true"; with no query, it
     * becomes "startTinyApp=true".
     */
    private fun startTinyApp(context: Context, appId: String?, params: Bundle?) {
        val tinyAppBundle = if (params == null) Bundle() else params
        // Resolved to an activity at once and held weakly, since the start may run later from a
        // posted task or a download callback.
        val weakContext = WeakReference(getActivity(context))
        // 在 query 参数中追加 startTinyApp 标记
        if (tinyAppBundle.containsKey("query")) {
            val query = "${tinyAppBundle.get("query") as String}&startTinyApp=true"
            tinyAppBundle.putString("query", query)
        } else {
            val query = "startTinyApp=${Uri.encode("true")}"
            tinyAppBundle.putString("query", query)
        }

        val isUseUC = UCManager.getIsUseUC(appId)
        LogUtils.logInfoWithTag(LOG_TAG, "$isUseUC")
        if (!isUseUC) {
            tinyAppBundle.putString("ignoreUC", "true")
        }
        // If the dynamic resource for the app is not ready, the loading activity takes over the
        // start. Otherwise it logs start analytics with the UC preload time and calls
        // Mriver.startApp. When checkAndSetBundleForDev returns true, the start is posted 2000 ms
        // later on the main looper. The return value is not used by any caller here.
        fun initStartFun(): Any{
            if (!BifrostDynamic.isDynamicVideoSuccess(context, appId ?: "")) {
                BifrostLoadingActivity.startLoadingActivity(context, appId, tinyAppBundle)
            } else {
                val preloadTime = UCManager.getPreloadTime()
                BifrostUbtUtils.startH5AppUbt(
                    appId,
                    params,
                    isUseUC,
                    UCManager.isUCSoLoaded(),
                    preloadTime != null,
                    preloadTime
                )
                if (TinyAppUtils.checkAndSetBundleForDev(
                        appId,
                        tinyAppBundle
                    )
                ) {
                    return handler.postDelayed({ Mriver.startApp(weakContext.get(), appId, tinyAppBundle) }, 2000)
                }
                Mriver.startApp(weakContext.get(), appId, tinyAppBundle)
            }
            return Unit
        }
        Log.d("Bifrost_UCManager","UCManager.isUCSoLoaded()" + UCManager.isUCSoLoaded() +",MYWebInitState.sInitResult =  " + MYWebInitState.sInitResult)
        // The download path applies only when the UC library is not loaded and MYWeb init did not
        // succeed; the usHBDownload config hands the whole start to the loading activity instead.
        if (!UCManager.isUCSoLoaded() && !MYWebInitState.sInitResult) {
            val downLoadStart = System.currentTimeMillis()
            if (UCConfigUtils.usHBDownload){
                BifrostLoadingActivity.startLoadingActivity(context, appId, tinyAppBundle)
            } else {
                UCManager.initUCDown(object : UCManager.Callback {
                    override fun onResult(isReload: Boolean, initType: UCInitType, codeRes: UCCode) {
                        // Every download result is recorded with its duration since the request,
                        // the init type and the result code.
                        BifrostUbtUtils.mPaaSUCInit(
                            isSuccess = isReload,
                            initOption = UCInitTime.MINI_APP_OPEN.code,
                            isDownload = true,
                            downloadType = initType.code,
                            cost = (System.currentTimeMillis() - downLoadStart),
                            errorCode = codeRes.code,
                            appId = appId
                        )
                        if (isReload) {
                            initStartFun()
                        } else {
                            val whiteList =
                                UCConfigUtils.failWhiteList
                            // Retrying without UC needs all three: the app wanted UC, it is still
                            // the last app opened, and it is on the fail white list. Only when the
                            // top activity is a Mriver activity is it backed out and the app
                            // restarted with ignoreUC; otherwise nothing further happens.
                            if (isUseUC && lastOpenAppId == appId && whiteList.contains(appId)) {
                                val topActivity = ActivityUtils.getTopActivity()
                                if (topActivity != null && topActivity is MriverActivityBase) {
                                    topActivity.onBackPressed()
                                    tinyAppBundle.putString("ignoreUC", "true")
                                    Mriver.startApp(weakContext.get(), appId, tinyAppBundle)
                                }
                            } else {
                                // Otherwise falls back with a message such as "type=<init
                                // type>,code=<result code>".
                                onUcLoadFailed(
                                    context,
                                    appId,
                                    tinyAppBundle,
                                    "type=${initType.code},code=${codeRes.code}"
                                )
                            }
                        }
                    }
                })
                initStartFun()
            }
        } else {
            initStartFun()
        }
    }



    /**
     * A non-activity context is swapped for the top activity from ActivityUtils.
     */
    private fun getActivity(context: Context): Activity {
        return if (context is Activity) {
            context
        } else {
            ActivityUtils.getTopActivity()
        }
    }

    override fun initMPaaS(app: Application) {
        // Defaults to asynchronous init.
        initMPaaS(app, false)
    }

    /**
     * UC config loading and problem-model registration, and the appContext assignment, run on
     * every call, before the guard. hasInit is set before scheduling, so repeated calls do not
     * start a second init. From the main thread the work goes to the IO executor; otherwise it
     * runs on the calling thread. alwaysSync always runs it inline.
     */
    override fun initMPaaS(app: Application, alwaysSync: Boolean) {
        LogUtils.logInfoWithTag("bifrost", "initMPaaS by BifrostManagerV2")
        UCConfigUtils.init()
        BifrostConfigUtils.addProblemModels()
        appContext = app
        LogUtils.logInfoWithTag(LOG_TAG, "has init $hasInit + mpinit ${MP.hasInit()}")
        if (hasInit) return
        hasInit = true
        if (alwaysSync) {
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

    override fun addInitCallback(func: IBifrostInitCallback) {
        // Callbacks added after an init outcome are not called for that outcome.
        finishInitCallbacks.add(func)
    }

    override fun takeInitStatus(): Boolean {
        return successInit
    }

    override fun takeLastActivity(): Activity? {
        return lastActivity?.get()
    }


    /********** 异步缓存WebView相关逻辑 ***********/
    private var lastH5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit)? = null
    private var lastH5PageErrorListener: ((e: Exception) -> Unit)? = null
    private var lastActivity: WeakReference<Activity>? = null
    override fun hasInit(): Boolean {
        return hasInit
    }

    override fun bindMPLogger(isRelease: Boolean,bindId:String,context: Context) {
        // Only bindId is used, and bindUser may still replace it with the white-list id according
        // to the stored switch.
        bindUser(bindId)
    }

    /**
     * Shares the instance lock with the synchronized blocks in the start methods. The parameters
     * shadow the pending fields, which is why the deferred branch writes through this. Once ready,
     * it builds an H5 page asynchronously, exposes a HybridControl to its JavaScript, wraps the
     * page in a delegate and hands it to the ready listener.
     */
    @Synchronized
    override fun openH5Async(
        activity: Activity,
        lastUrl: String?,
        lastAppId: String?,
        lastParams: Bundle?,
        lastH5PageReadyListener: ((webViewDelegate: IBifrostWebViewDelegate) -> Unit)?,
        lastH5PageErrorListener: ((e: Exception) -> Unit)?
    ) {
        LogUtils.logInfoWithTag(
            LOG_TAG,
            "openH5Async successInit: $successInit hasInit: $hasInit"
        )
        lastActivity = WeakReference(activity)
        if (!successInit) {
            LogUtils.logInfoWithTag(
                LOG_TAG,
                "openH5Async in if successInit: $successInit hasInit: $hasInit"
            )
            this.lastAppId = lastAppId
            this.lastUrl = lastUrl
            this.lastParams = lastParams
            this.lastH5PageReadyListener = lastH5PageReadyListener
            this.lastH5PageErrorListener = lastH5PageErrorListener
            // Parks the request and returns; finishInit calls this method again with the stored
            // values once init succeeds.
            if (!hasInit) {
                initMPaaS(AppContextHolder.getApplication())
            }
            return
        }
        LogUtils.logInfoWithTag(LOG_TAG, "openH5Async get View")
        try {
            val h5Service = getH5Service()
            val h5Bundle = H5Bundle()
            // A non-null lastParams is modified in place with appId, url and the view flag.
            val params = lastParams ?: Bundle()
            if (!TextUtils.isEmpty(lastAppId)) {
                params.putString("appId", lastAppId)
            }
            params.putString("url", lastUrl)
            params.putString("bifrost_is_h5_View", "YES")
            h5Bundle.params = params
            // The callback captures the listener parameter, not the field, so clearing the fields
            // below does not stop it from firing later.
            h5Service.createPageAsync(activity, h5Bundle) { h5Page: H5Page ->
                val proxy = HybridActivityHost(activity)
                val h5Control = HybridControl(activity, proxy, h5Page.webView, h5Page)
                // Page JavaScript can call the HybridControl methods through the AppFunctions
                // object.
                h5Page.webView.addJavascriptInterface(h5Control, "AppFunctions")
                val bifrostWebViewDelegate = BifrostWebViewDelegate(h5Page)
                bifrostWebViewDelegate.registerJSBridge(activity)
                // A listener exception is logged and does not reach createPageAsync.
                lastH5PageReadyListener?.runCatching {
                    invoke(bifrostWebViewDelegate)
                }?.onFailure {
                    Log.e(LOG_TAG, "", it)
                }
            }
        } catch (e: Exception) {
            lastH5PageErrorListener?.invoke(e)
        }
        // Clears the pending listeners and activity after the immediate path so that a later
        // finishInit does not replay this request.
        this.lastH5PageErrorListener = null
        this.lastH5PageReadyListener = null
        this.lastActivity = null
    }


    private fun getH5Service(): H5Service {
        return LauncherApplicationAgent.getInstance().microApplicationContext
            .findServiceByInterface(H5Service::class.java.name) as H5Service
    }


    /**
     * Shows the dialog only when the owner is a live activity, so a parked request from an
     * application context gets no dialog. The dialog is built once and reused; the back key can
     * cancel it but an outside touch cannot. Errors from show are swallowed.
     */
    private fun showLoading() {
        startOwnerContext?.get()?.also { ctx ->
            val activity = if (ctx is Activity) {
                ctx
            } else {
                null
            }
            LogUtils.logInfoWithTag(
                    LOG_TAG,
                    "showLoading context : $ctx context is activity :${ctx is Activity}"
            )
            if (activity == null || activity.isFinishing || activity.isDestroyed) return
            if (loadingDialog == null) {
                Log.d("bifrost", "create loading dialog")
                loadingDialog = HMUILoadingDialog.Builder(activity).apply {
                    setTipWord("正在初始化…")
                }.build().apply {
                    setCanceledOnTouchOutside(false)
                    setCancelable(true)
                    setOnDismissListener {
                        Log.d("bifrost", "dialog dismiss")
                        loadingDialog = null
                    }
                }
            }
            try {
                if (loadingDialog?.isShowing != true) {
                    loadingDialog?.show()
                }
            } catch (e: Exception) {

            }
        }

    }

    /**
     * Returns early when the owner was collected or its activity is finishing or destroyed, and in
     * those cases startOwnerContext stays set. For a non-activity owner nothing is dismissed, but
     * the owner reference is still cleared.
     */
    private fun closeLoading() {
        startOwnerContext?.also {
            // also is inline, so this return leaves closeLoading entirely.
            var context = it.get() ?: return
            val activity = if(context is Activity){
                context
            } else null
            if (activity != null){
                LogUtils.logInfoWithTag(
                    LOG_TAG,
                    "closeLoading context : $activity context is activity :${context is Activity}"
                )
                LogUtils.logInfoWithTag(
                    LOG_TAG,
                    "closeLoading isFinishing || isDestroyed : ${activity.isFinishing || activity.isDestroyed}"
                )
                if (activity.isFinishing || activity.isDestroyed) {
                    return
                }
                LogUtils.logInfoWithTag(
                    LOG_TAG,
                    "closeLoading loadingDialog?.isShowing == true ${loadingDialog?.isShowing == true}"
                )
                try {
                    if (loadingDialog?.isShowing == true) {
                        loadingDialog?.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Clearing the owner here means a later onEngineInitFailed uses the application
            // context.
            startOwnerContext = null
        }
    }
}
