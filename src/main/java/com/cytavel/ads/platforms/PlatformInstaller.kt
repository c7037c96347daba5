/*
 * Sets up third-party ad support: init registers a local broadcast receiver, starts the partner
 * SDK through the core bridge and then pushes the user's personalized-recommendation setting.
 * notifySupportPersonalized looks up the settings service through the router, caches it, and
 * forwards the setting to the bridge only when it differs from the last value sent. mock rewrites
 * one listed ad source with placeholder partner data outside release builds.
 */
package com.cytavel.ads.platforms

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBResourceMappings
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.loge
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.receivers.AdsLocalBroadcastReceiver
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.router.ServiceRouter
import com.cytavel.user.service.services.account.settings.PreferenceLoginPresenter

object PlatformInstaller {

    /**
     * Created on first use, so repeated init calls register the same receiver instance.
     */
    private val receiver: AdsLocalBroadcastReceiver by lazy {
        AdsLocalBroadcastReceiver()
    }

    fun init(context: Context, thirdPartner: String, appId: String) {
        try {
            receiver.register(context)
            HBThirdAdsCoreBridge.initSDK(context, thirdPartner, appId, object : IInitCallback {
                // Failure is only logged with partner, code and message; the success callback does
                // nothing.
                override fun onError(code: Int, msg: String) {
                    loge("三方广告 ($thirdPartner) 初始化失败! $code $msg")
                }

                override fun onSuccess() {
                }
            })
            // Runs right after SDK init so the bridge receives the current setting; with
            // recommendSupport still null, the first call that finds the service always forwards
            // it.
            notifySupportPersonalized(context)

        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    // Test data only; does nothing in release builds
    fun mock(adSource: HBAdSourcesBean) {
        if (AdsUtil.adsConfig.isRelease) {
            return
        }
        val resourceMappings = HBResourceMappings()
        // Only the listed impid is rewritten; any other id returns before the creatives or
        // mappings change.
        when (adSource.impid) {
            "aaaabbbbcccc00000000000000000022" -> {
                adSource.ext?.slotType = 1
                adSource.creative?.forEach {
                    resourceMappings[it.id ?: ""] = hashMapOf("thirdPartnerAppId" to "YOUR_GDT_APP_ID", "thirdPartnerAdUnitId" to "YOUR_GDT_AD_UNIT_ID")
                    resourceMappings[it.id ?: ""] = hashMapOf("thirdPartnerAppId" to "YOUR_PANGOLIN_APP_ID", "thirdPartnerAdUnitId" to "YOUR_PANGOLIN_AD_UNIT_ID")
                    it.ext?.thirdTemplateId = "temp_native_unified"
                    it.thirdPartner = "TencentGDT"
                    it.thirdPartner = "Pangolin"
                    it.modeSegment?.ext?.usageScenario = "community_feeds"
                }
            }
            else -> {
                return
            }
        }

        // Keeps only the first creative, so a source with two or more creatives is mocked with
        // one.
        if ((adSource.creative?.size ?: 0) > 1) {
            adSource.creative = adSource.creative?.subList(0, 1)
        }
        // Replaces any existing mappings of the source with the ones built above.
        adSource.resourceMappings = resourceMappings
    }

    /**
     * Last value sent to the bridge; null until the first notify.
     */
    private var recommendSupport: Boolean? = null
    /**
     * Cached after the first non-null router lookup; while the lookup returns null, each call
     * retries it and does nothing else.
     */
    private var userSettingService: PreferenceLoginPresenter? = null

    fun notifySupportPersonalized(context: Context) {
        (userSettingService
                ?: ServiceRouter.getService(PreferenceLoginPresenter::class.java)?.apply {
                    userSettingService = this
                })?.let { service ->
            val isSupport = service.getAdPersonalizedRecommend(context)
            // Only changes reach the bridge: true then true sends once, true then false sends
            // twice.
            if (recommendSupport != isSupport) {
                logd("个性化推荐开关状态发生改变: old = $recommendSupport new = $isSupport")
                HBThirdAdsCoreBridge.notifySupportPersonalized(isSupport)
                recommendSupport = isSupport
            }
        }
    }
}
