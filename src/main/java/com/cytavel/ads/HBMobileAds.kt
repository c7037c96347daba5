/*
 * Holds process-wide ad SDK state and wires up its services. Call initialize first: it stores the
 * click listener, sets up AdsUtil and the base installer, and configures MagicCube with location,
 * URL and user providers. It then reads the mutex switch and creates the plugin. Card clicks and
 * URL navigation go through openUrl, which passes them to the stored click listener. The V2 report
 * methods turn an ad unit id and creative id into a source and position, then call the plain
 * report methods, which forward to HBReportHelper.
 */
package com.cytavel.ads

import android.app.Application
import android.content.Context
import com.cytavel.ads.base.http.request.BaseRequest
import com.cytavel.ads.config.BaseAdsConfig
import com.cytavel.ads.config.HBAdClickListener
import com.cytavel.ads.config.IOnLoginCallback
import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.loge
import com.cytavel.ads.library_ads_base.AdsBaseInstaller
import com.cytavel.ads.plugincore.HBAdPlugin
import com.cytavel.ads.plugincore.hello.HBHelloReportManager
import com.cytavel.ads.reporter.HBReportHelper
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.magiccube.v2.configs.CardUrlListener
import com.cytavel.magiccube.v2.configs.LocationInfo
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicStarter
import com.cytavel.magiccube.v2.configs.UrlNavigator
import com.cytavel.magiccube.v2.configs.UserProvider
import kotlin.jvm.JvmStatic

object HBMobileAds {

    /**
     * Default splash strategy; setStrategy accepts any Int and does not check it against the
     * declared constants.
     */
    const val STRATEGY_NORMAL = 100

    // 互斥配置的参数存储
    var isMutual = false
    /**
     * Changed only by setShownMutual or a direct write, while isMutual is switched on only inside
     * initialize.
     */
    var hasShownMutual = false

    /**
     * Stays null until initialize runs, and also if the config supplies none; openUrl then drops
     * every URL without notice.
     */
    private var clickListener: HBAdClickListener? = null

    // 跳转链接
    private var schemeUrl = ""
    fun getSchemeUrl(): String = schemeUrl

    // 开屏策略
    private var strategy: Int = STRATEGY_NORMAL
    fun getStrategy(): Int = strategy

    @JvmStatic
    fun setStrategy(strategy: Int) {
        this.strategy = strategy
    }

    @JvmStatic
    fun setSchemeUrl(schemeUrl: String) {
        this.schemeUrl = schemeUrl
    }

    @JvmStatic
    fun setShownMutual(shown: Boolean) {
        hasShownMutual = shown
    }

    /**
     * 初始化组件库
     */
    fun initialize(context: Application, channel: String, config: BaseAdsConfig) {
        clickListener = config.getClickListener()
        if (clickListener == null) {
            // A missing listener is only logged; initialization carries on and later clicks are
            // ignored.
            loge("Ads", "AdsConfig.HBAdClickListener 不能为空！")
        }

        AdsUtil.init(context, config)

        val tag = "HBAndroidMobileAds"
        // Debug mode is on exactly when config.isRelease is false; the MagicCube builder below
        // uses the same rule.
        val installer = AdsBaseInstaller.Builder()
            .setDebug(!config.isRelease)
            .setTag(tag)
            .build(context)

        installer.install()

        val magicStarterBuilder = MagicStarter.Builder()
            .setLocationInfo(object : LocationInfo {
                // Each getter reads config.getGpsInfo() at call time rather than copying it once during
                // init.
                override fun getAdCode(): String? = config.getGpsInfo()
                    ?.ad?.let { adcode -> adcode }

                override fun getCityCode(): String? = config.getGpsInfo()
                    ?.city?.let { cityCode -> cityCode }

                // A missing GPS object or field gives 0.0, so an unknown position is reported as
                // latitude 0.0, longitude 0.0.
                override fun getLat(): Double = config.getGpsInfo()
                    ?.lat?.let { lat -> lat } ?: 0.0

                override fun getLng(): Double = config.getGpsInfo()
                    ?.lon?.let { lon -> lon } ?: 0.0

            })
            .setCardUrlListener(object : CardUrlListener {
                override fun onCardClick(url: String) {
                    // Routing through openUrl gives card clicks the same empty-URL check and
                    // listener as navigator calls.
                    openUrl(context, url)
                }
            })
            .setUrlNavigator(object : UrlNavigator {
                override fun navigator(url: String) {
                    openUrl(context, url)
                }
            })
            .setUserProvider(object : UserProvider {
                // Each getter queries UserDbHelper on every call, so it always returns the
                // currently stored user.
                override fun getUserGuid(): String? = UserDbHelper.getInstance().user.guid
                override fun getUserToken(): String? = UserDbHelper.getInstance().user.token
                override fun getUserNewId(): String? = UserDbHelper.getInstance().user.newId

                override fun gotoLogin(callback: UserProvider.LoginCallback?) {

                    // If config.loginHandler is null, nothing happens and the callback is never
                    // called.
                    config.loginHandler?.gotoLogin(object : IOnLoginCallback {
                        override fun onLoginFailed() {
                            callback?.onLoginFailed()
                        }

                        override fun onLoginSuccess() {
                            callback?.onLoginSuccess()
                        }

                    })
                }

                // A null handler counts as not logged in.
                override fun hasLogin(): Boolean = config.loginHandler?.hasLogin() == true

            })
            .setDebug(!config.isRelease)
            .setContext(context)
        MagicCube.init(magicStarterBuilder)

// 初始化互斥配置
        try {
            val mutexSwitch = ConfigCenterManager.getAbTweaks()
                .getModuleTweak("Platform")
                .getBoolean("admaster_mutex_switch", false)
                ?: false
            logd("admaster_mutex_switch: $mutexSwitch")
            if (mutexSwitch) {
                // Only ever sets true. Calling initialize again with the switch off leaves an
                // earlier true in place, and an exception leaves the flag unchanged.
                isMutual = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        HBAdPlugin.create("hello", "tencent")
        logd("SDK初始化>>>>>>>>>>>>> 渠道号:$channel")
    }

    /**
     * Creates a new BaseRequest on each call and returns only its app field.
     */
    fun getAppInfo(): Any? = BaseRequest().app

    fun getDeviceInfo(): Any? = BaseRequest().device

    fun openUrl(context: Context, url: String?) {
        // Null and empty URLs stop here; a URL of only spaces still goes on to the listener.
        if (url.isNullOrEmpty()) {
            logd("跳转链接为空！！")
            return
        }
        clickListener?.onClick(context, url)
    }

    fun ondestroy() {
        HBHelloReportManager.ondestroy()
    }

    /**
     * Clicks are reported in real time by default, while exposures below are not.
     */
    fun reportAdClick(context: Context, source: HBAdSourcesBean, position: Int, isRealTime: Boolean = true) {
        HBReportHelper.onAdClick(context, source, position, isRealTime)
    }

    fun reportAdExpose(context: Context, source: HBAdSourcesBean, position: Int, isRealTime: Boolean = false) {
        HBReportHelper.onAdExposed(context, source, position, isRealTime)
    }

    fun reportAdClickV2(
        context: Context,
        adBean: HBAdMetricsBean?,
        adUnitId: String?,
        creativeId: String?,
        isRealTime: Boolean = true,
    ) {
        // Blank or missing ids end the report without any log.
        if (adUnitId.isNullOrBlank() || creativeId.isNullOrBlank()) {
            return
        }

        // Takes the first adm entry whose impid equals adUnitId; a null adBean, a null adm list or
        // no match all end the call.
        val target = adBean?.adm?.find { it ->
            it.impid == adUnitId
        } ?: return

        // The ?: return covers a null creative list and a creative id with no match.
        val outPosition = target.creative?.indexOfFirst {
            it.id == creativeId
        }?.takeIf { it >= 0 } ?: return

        // Example: if the creatives have ids a, b and c and creativeId is b, then position 1 is
        // reported with the matched entry as the source.
        reportAdClick(context, target, outPosition, isRealTime)
    }

    fun reportAdExposeV2(
        context: Context,
        adBean: HBAdMetricsBean?,
        adUnitId: String?,
        creativeId: String?,
        isRealTime: Boolean = false
    ) {
        if (adUnitId.isNullOrBlank() || creativeId.isNullOrBlank()) {
            return
        }

        val target = adBean?.adm?.find { it ->
            it.impid == adUnitId
        } ?: return

        // Same lookup as the click variant; indexOfFirst gives -1 when nothing matches, and takeIf
        // turns that into null so the call returns.
        val outPosition = target.creative?.indexOfFirst {
            it.id == creativeId
        }?.takeIf { it >= 0 } ?: return

        reportAdExpose(context, target, outPosition, isRealTime)
    }

    const val MUTUAL_KEY = "app_mutex_admaster"
    /**
     * The other value for setStrategy; getStrategy returns whichever value was set last.
     */
    const val STRATEGY_SPLASH_SKIP = 101

}
