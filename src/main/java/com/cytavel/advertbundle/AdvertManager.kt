/*
 * Sets up the advertising SDK once at app start and offers static helpers that gate navigation
 * behind login. initialize stores the application and host interface and registers a quit watcher
 * that tears the SDK down. It also initializes WorkManager and builds an HBAdsConfig whose
 * location, click, mini-program, event-report and login hooks all call back into this object or
 * other services. Ad clicks flow into openWebPage, which routes through requireLogin before
 * starting the navigator. isLogin and logout read the stored interface, so initialize must run
 * before them.
 */
package com.cytavel.advertbundle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.work.Configuration
import androidx.work.WorkManager
import com.bun.miitmdid.R
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.config.AdsInfo
import com.cytavel.ads.config.HBAdClickListener
import com.cytavel.ads.config.HBAdLocationImpl
import com.cytavel.ads.config.HBAdUbtReportImpl
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.config.IAdRouterHandler
import com.cytavel.ads.config.IOnAdsHandler
import com.cytavel.ads.config.IOnLoginCallback
import com.cytavel.ads.ext.logd
import com.cytavel.advertbundle.utils.AppQuitWatcher
import com.cytavel.advertbundle.utils.InitCallback
import com.cytavel.advertbundle.utils.UbtTracker
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.platform.service.account.AccountService
import com.cytavel.platform.service.common.miniprogram.MiniProgramLauncher
import com.cytavel.rewardad.RewardAdManager
import com.cytavel.rewardad.configs.AdConfig
import com.cytavel.router.ServiceRouter
import java.util.HashMap

object AdvertManager {
    /**
     * Reading this before initialize has run throws UninitializedPropertyAccessException; only
     * this object can assign it.
     */
    lateinit var application: Application
        private set
    /**
     * Nullable so that logout before initialize does nothing, while isLogin forces it with !! and
     * throws instead.
     */
    private var advertInterface: AdvertInterface? = null

    /**
     * 主要入口
     * @param envTag 配置表示环境
     */
    @JvmStatic
    fun initialize(
        application: Application,
        envTag: String,
        advertInterface: AdvertInterface
    ) {
        //统计初始化耗时
        val initStart = System.currentTimeMillis()
        this.application = application
        this.advertInterface = advertInterface

        // The parameter is a non-null Kotlin type, so this check can only fire for Java callers
        // that pass null, and it runs after the field has already been assigned.
        if (advertInterface == null) {
            throw IllegalStateException("You Should Init with A Valid AdvertInterface !")
        }

        //退出时销毁sdk
        AppQuitWatcher(application, advertInterface.getActivityClass(), object : InitCallback {
            // When the watcher reports that the app is quitting, unregister destroys the
            // HBMobileAds SDK.
            override fun onAppQuit() {
                unregister(application)
            }
        })

        //工作任务管理初始化
        WorkManager.initialize(application, Configuration.Builder().build())
        //广告投放初始化
        val adsConfig: HBAdsConfig = HBAdsConfig(
            ApiGateway.getAccessor()
                .getRetrofit(BizTypeEnum.PLATFORM.bizType)
        ).apply {
            //设置当前环境是生产还是测试
            isRelease = "pro" == envTag
            // Only subclasses of BaseAdvertInterface can supply AdsInfo; a plain AdvertInterface
            // leaves adsInfo at whatever HBAdsConfig sets by default.
            if (advertInterface is BaseAdvertInterface) {
                adsInfo = advertInterface.getAdsInfo()
            }
            // Each getter asks LocationManager2 on every call, so the SDK sees the latest known
            // position rather than one captured during initialize.
            setLocationImpl(object : HBAdLocationImpl {
                override fun getLat(): Double {
                    return LocationManager2.getInstance().lastLatLng.latitude
                }

                override fun getLng(): Double {
                    return LocationManager2.getInstance().lastLatLng.longitude
                }

                override fun getCityCode(): String? {
                    return LocationManager2.getInstance().cityCode
                }

                override fun getAdCode(): String? {
                    return LocationManager2.getInstance().adCode
                }
            })
            setOnClickListener(object : HBAdClickListener {
                override fun onClick(context: Context, url: String) {
                    // Wraps the clicked ad URL in a navigator that is started later, once login
                    // allows it.
                    val adApplication = com.cytavel.bundlelibrary.util.IntentNavigator
                        .create(context)
                        .withUrl(url)
                    //来自应用
                    if (context is Application) {
                        // An Application context has no task of its own, so starting an activity
                        // from it needs FLAG_ACTIVITY_NEW_TASK; Activity contexts skip the flag.
                        adApplication
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // openWebPage passes shouldAuth as true, so a logged-out user is sent to login
                    // first and the page opens only after login succeeds.
                    openWebPage(
                        context,
                        adApplication
                    )
                }
            })
            setAdRouterHandler(object : IAdRouterHandler {
                override fun openMiniProgram(
                    context: Context,
                    userName: String,
                    path: String,
                    miniProgramType: Int
                ) {
                    // Runs the interface's default behaviour, then launches through
                    // MiniProgramLauncher; if the router returns no such service, this code
                    // launches nothing.
                    super.openMiniProgram(context, userName, path, miniProgramType)
                    com.cytavel.router.ServiceRouter.getService(
                        MiniProgramLauncher::class.java
                    )?.launchMiniProgram(
                        context,
                        userName,
                        path,
                        miniProgramType
                    )
                }
            })

            //数据上报
            setAdUbtReportImpl(object : HBAdUbtReportImpl {
                override fun addAdViewClickEvent(
                    pageId: String?,
                    buttonName: String?,
                    businessInfo: HashMap<String, String>?
                ) {
                    // Each report hook hands its arguments unchanged to the matching UbtTracker
                    // method.
                    UbtTracker.trackMarketClick(pageId, buttonName, businessInfo)
                }

                override fun addAdViewExceptionEvent(businessInfo: HashMap<String, String>?) {
                    UbtTracker.reportException(businessInfo)
                }

                override fun addAdViewModelCustomEvent(
                    pointId: String,
                    categoryId: String,
                    businessInfo: HashMap<String, String>?
                ) {
                    UbtTracker
                        .trackMarketCategory(pointId, categoryId, businessInfo)
                }

                override fun addAdViewModelExposeEvent(
                    pageId: String?,
                    modelId: String?,
                    businessInfo: HashMap<String, String>?
                ) {
                    UbtTracker.trackMarketExpose(pageId, modelId, businessInfo)
                }

            })
            bindLoginHandler(object : IOnAdsHandler {

                // Answers from the host's AdvertInterface via isLogin.
                override fun hasLogin(): Boolean {
                    return isLogin()
                }

                override fun gotoLogin(callback: IOnLoginCallback) {
                    // Maps requireLogin outcomes onto the SDK callback: success goes to
                    // onLoginSuccess, while cancel, failure and logout all go to onLoginFailed; an
                    // already logged-in user gets success at once.
                    requireLogin(application, {
                        callback.onLoginSuccess()
                    }, {
                        callback.onLoginFailed()
                    })
                }
            })
        }
        // The SDK is named with the app_name string from the imported R class.
        HBMobileAds.initialize(application, application.getString(R.string.app_name), adsConfig)
        //激励视频
        RewardAdManager.configure(
            application, AdConfig.Builder()
                .build()
        )


        // Elapsed time is measured from initStart, so it covers the watcher, WorkManager, SDK and
        // reward-ad setup together.
        logd("HBMobileAds初始化耗时:${System.currentTimeMillis() - initStart}ms")
    }

    /**
     * 解侦听
     */
    @JvmStatic
    fun unregister(application: Application) {
        logd("Advert unRegister")
        HBMobileAds.ondestroy()
    }

    @JvmStatic
    fun isLogin(): Boolean {
        // Throws NullPointerException if initialize has not stored an interface yet.
        return advertInterface!!.isLoggedIn()
    }

    @JvmStatic
    fun logout(context: Context) {
        advertInterface?.logout(context)
    }

    @JvmStatic
    fun openWebPage(context: Context, webStarter: IntentNavigator) {
        // Always requires login before navigating.
        openWebPageOrDelay(context, true, webStarter)
    }

    /**
     * 未登录时先拉起登录
     */
    @JvmStatic
    fun requireLogin(context: Context, onSuccess: () -> Unit, onLoginFailed: () -> Unit = {}) {
        // If no AccountService is registered, neither callback runs. A logged-in user gets
        // onSuccess synchronously. Otherwise a one-shot observer is registered; each of its four
        // handlers unregisters it before calling back, so exactly one callback fires per login
        // attempt.
        ServiceRouter.getService(
            AccountService::class.java
        )?.let { accountService ->
            if (accountService.isLogin()) {
                onSuccess()
            } else {
                //注册登录回调观察者
                accountService.registerObserver(object : AccountService.LoginObserver {
                    override fun onLoginSuccess() {
                        //处理登录完成的逻辑
                        accountService.unregisterObserver(this)
                        onSuccess()
                    }

                    override fun onLoginCancel() {
                        //处理登录取消的逻辑
                        accountService.unregisterObserver(this)
                        onLoginFailed()
                    }

                    override fun onLoginFailure() {
                        accountService.unregisterObserver(this)
                        onLoginFailed()
                    }

                    override fun onLogout() {
                        accountService.unregisterObserver(this)
                        onLoginFailed()
                    }
                })
                // The observer is registered before startLogin so that a result delivered during
                // the login flow is not missed.
                accountService.startLogin(context)
            }
        }
    }

    /**
     * 页面跳转
     * @param shouldAuth 是否需要登录操作
     */
    @JvmStatic
    fun openWebPageOrDelay(context: Context, shouldAuth: Boolean, webStarter: IntentNavigator) {
        // With shouldAuth false the page opens immediately; otherwise it waits for login, and a
        // failed login drops the navigation because the default onLoginFailed does nothing.
        if (!shouldAuth) {
            webStarter.start()
        } else {
            requireLogin(context, {
                webStarter.start()
            })
        }
    }


    /**
     * Host-supplied contract: login state, logout, and the Activity class handed to
     * AppQuitWatcher.
     */
    interface AdvertInterface {

        /**
         * 退出登录
         */
        fun logout(context: Context)

        /**
         * 是否登录
         */
        fun isLoggedIn(): Boolean

        /**
         * 返回Activity的Class
         */
        fun getActivityClass(): Class<out Activity>
    }


    /**
     * Base Interface
     */
    abstract class BaseAdvertInterface : AdvertInterface {
        /**
         * Returning null leaves the SDK's adsInfo unset; subclasses override this to provide it.
         */
        open fun getAdsInfo(): AdsInfo? {
            return null
        }
    }
}
