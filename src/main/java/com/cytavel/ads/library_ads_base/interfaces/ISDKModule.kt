package com.cytavel.ads.library_ads_base.interfaces

import android.app.Activity
import android.content.Context
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter

/**
 * One outside ad SDK, registered with the router under its platform id: it starts the SDK and
 * hands out its requesters.
 */
interface ISDKModule {
    fun doInit(context: Context, callback: IInitCallback, params: HBSDKParams)

    fun doNotifySupportPersonalized(support: Boolean)

    fun createBannerAdRequester(activity: Activity): IBannerAdRequestAdapter?

    fun createFeedAdRequester(activity: Activity): IFeedAdRequestAdapter?

    fun createAdvAdRequester(activity: Activity): IAdvAdRequestAdapter?
}
