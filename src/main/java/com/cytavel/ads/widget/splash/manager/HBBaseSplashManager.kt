package com.cytavel.ads.widget.splash.manager

import android.content.Context
import android.view.View
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.OnAdSplashNewEventListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.template.HBAdVideoTemplate

/** Runs one kind of splash: shows its view, counts down, and follows the page's lifecycle. */
interface HBBaseSplashManager {
    fun init(adCreativeBean: HBAdCreativeBean, context: Context)

    fun setOnAdEventListener(splashAdListener: OnAdSplashNewEventListener?)

    fun getImageLoadListener(): ImageLoadListener

    fun getVideoListener(): HBAdVideoTemplate.VideoListener

    fun showSplashView(baseAdView: BaseAdView, splashView: View, waitTime: Number)

    fun onPause()

    fun onResume()

    fun onDestroy()
}
