/*
 * Shows a splash advert inside a host activity's view group and tears it down afterwards.
 * showSplash records the activity as a SplashAdvertController and logs an exposure event when a
 * scheme URL exists. It then inflates the splash layout and hands an ad bean and a bottom logo
 * view to HBSplashPageView. Both the strategy early exit and the second showSplashPage callback go
 * to releaseSplash. The view and controller are shared between these calls only through weak
 * references, so releaseSplash skips whichever one has already been cleared.
 */
package com.cytavel.atlas.business.portal

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.dataservice.model.HBSplashElementBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.widget.splash.HBSplashPageView
import com.cytavel.advertbundle.splash.SplashAdvertController
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ExposeEvent

import java.lang.ref.WeakReference

object SplashAdManager {
    /**
     * Set by showSplash; weak so this singleton does not keep the view or activity alive.
     */
    private var splashViewRef: WeakReference<HBSplashPageView>? = null
    private var advertActivityRef: WeakReference<SplashAdvertController>? = null
    /**
     * Destroys the splash view, then releases the controller; either step is skipped when its
     * reference is null or cleared.
     */
    private fun releaseSplash() {
        splashViewRef?.get()?.onDestroy()
        advertActivityRef?.get()?.release() //激活释放
    }

    @JvmStatic
    fun hasSplashAdvert(): Boolean {
        return HBSplashPageView.hasAdvert("YOUR_SPLASH_AD_UNIT_ID")
    }

    @JvmStatic
    fun startSplashWorker() {
        HBSplashPageView.startWorker("YOUR_SPLASH_AD_UNIT_ID")
    }

    fun showSplash(activity: AppCompatActivity, viewGroup: ViewGroup) {
        try {
            // The cast throws ClassCastException when the activity is not a
            // SplashAdvertController, and the catch below handles it.
            advertActivityRef =
                WeakReference((activity as SplashAdvertController))
            if (HBMobileAds.getSchemeUrl().isNotBlank()) {
                val exposeEvent =
                    ExposeEvent("market", "component_default_page", "market_splash", "market_splash",1);
                exposeEvent.putBusinessInfo("schema_url", HBMobileAds.getSchemeUrl())
                HiUbtManager.getInstance().trackEvent(exposeEvent)
            }
            // Strategy 101 ends here: any earlier splash state is released and nothing is
            // inflated.
            when (HBMobileAds.getStrategy()) {
                101 -> {//start 策略结束
                    releaseSplash()
                    return
                }
            }
            val view =
                LayoutInflater.from(activity as Context)
                    .inflate(R.layout.ad_fragment_splash_advert_v2, null)

            view.setOnClickListener(DebouncedClickListener())
            viewGroup.addView(view)
            splashViewRef =
                WeakReference(view.findViewById(com.cytavel.rentcar.R.id.splashView))
            val splashView: HBSplashPageView? = splashViewRef?.get()
            val bean = HBSplashElementBean().apply {
                adUnitId = "YOUR_SPLASH_AD_UNIT_ID"
                logoImage = com.cytavel.rentcar.R.drawable.app_transparent
            }
            val logoView =
                LayoutInflater.from(activity as Context)
                    .inflate(R.layout.ad_view_bottom_logo, null)
            // The first lambda sets the shared hasShownMutual flag and logs a load success; the
            // second calls releaseSplash.
            splashView?.showSplashPage(bean, logoView, {
                HBMobileAds.hasShownMutual = true
                logd("开屏广告加载成功！！")
            }, { releaseSplash() })

        } catch (e: ClassCastException) {
            // Any ClassCastException raised inside the try lands here, not only the one from the
            // cast.
            throw ClassCastException("$activity must implement AdvertFinishCallBack")
        }
    }
}
