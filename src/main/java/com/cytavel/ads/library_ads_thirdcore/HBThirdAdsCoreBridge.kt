/*
 * Entry point of the third-party ad core. It builds feed, banner and native loaders for a
 * placement id and routes SDK setup to the module registered under that id. Setup fails fast
 * through the callback when the id is blank or has no module, and the personalization setting is
 * broadcast to every registered module.
 */
package com.cytavel.ads.library_ads_thirdcore

import android.app.Activity
import android.content.Context
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoader
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoader
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoader
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_base.interfaces.ISDKModule
import com.cytavel.ads.library_ads_thirdcore.adv.HLAdvNativeAdLoaderImpl
import com.cytavel.ads.library_ads_thirdcore.banner.HLBannerAdLoaderImpl
import com.cytavel.ads.library_ads_thirdcore.feed.HLFeedAdLoaderImpl

object HBThirdAdsCoreBridge {

    /**
     * 创建Feed流加载器
     */
    fun createFeedLoader(
        activity: Activity, plID: String
    ): IFeedAdLoader {
        return HLFeedAdLoaderImpl(
            activity,
            plID
        )
    }

    /**
     * 创建Banner加载器
     */
    fun createBannerLoader(
        activity: Activity, plID: String
    ): IBannerAdLoader {
        return HLBannerAdLoaderImpl(
            activity,
            plID
        )
    }

    /**
     * 初始化SDK
     */
    fun initSDK(context: Context, plID: String, appId: String, callback: IInitCallback) {
        // Both failure paths report -1001: a blank id sends an empty message, and a missing module
        // sends the id and the app id.
        if (plID.isBlank()) {
            callback.onError(-1001, "")
            return
        }
        val iModule = SDKModuleConfig.getIModule(plID)
        if (iModule == null) {
            callback.onError(-1001, "${plID} appId: ${appId}")
            return
        }
        // The module receives the app id wrapped in HBSDKParams, with param left null.
        iModule.doInit(context, callback, HBSDKParams(appId))
    }

    /**
     * 通知各SDK是否支持个性化推荐
     */
    fun notifySupportPersonalized(support: Boolean){
        val iModules = SDKModuleConfig.getIModules()
        // A router lookup that throws also yields null here, so that case is skipped quietly.
        if (iModules.isNullOrEmpty()){
            return
        }
        iModules.forEach {
            it.doNotifySupportPersonalized(support)
        }
    }

    /**
     * 创建原生广告加载器
     */
    fun createAdvNativeAdLoader(
        activity: Activity, plID: String
    ): IAdvAdLoader {
        return HLAdvNativeAdLoaderImpl(
            activity,
            plID
        )
    }
}
