/*
 * Shows a banner ad card with rounded corners, reduced alpha and elevation, and hides or shows it
 * according to ad load results. onCreate registers a local broadcast receiver for city changes and
 * wraps the banner view in a RoundCornerLayout. It then sets the indicator, custom template and
 * event listener, and loads cached ads. The listener records the load time and sets
 * simpleAdapter.showView. onResume uses that time to reload no sooner than five minutes after a
 * load, and broadcasts, resumes and direct calls all reload through refresh, which chooses between
 * a manually switched city and the default location.
 */
package com.cytavel.advertbundle.ads.homepage.banner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.adapter.compose.BaseSimpleLazyView
import com.cytavel.ads.base.view.banner.indicator.IndicatorView
import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.advertbundle.ads.homepage.banner.template.TicketTemplate
import com.cytavel.advertbundle.utils.RoundCornerLayout
import com.cytavel.android.component.logger.ext.logE
import com.cytavel.router.ServiceRouter
import com.cytavel.user.service.services.localcity.LocalCityProvider
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

class HomePageBannerAdapterV3 : BaseSimpleLazyView() {

    /**
     * Load time in milliseconds from onAdLoaded. Zero means no ad has loaded yet, and in that case
     * onResume skips the reload.
     */
    private var time: Long = 0
    private var localCity: LocalCityInfo? = null
    private var borderHelper: RoundCornerLayout? = null
    private var localCityReciver: BroadcastReceiver? = null
    /**
     * A single receiver instance is created lazily and kept in localCityReciver, so unregistering
     * on destroy removes exactly what was registered. Every local_city broadcast triggers refresh.
     */
    private fun registerLocalCityReceiver() {
        if (localCityReciver == null) {
            localCityReciver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    localCity = intent?.getSerializableExtra("localCity") as LocalCityInfo
                    refresh()
                }
            }
        }
        // Errors while registering are logged and swallowed, which leaves the banner without
        // city-change reloads rather than failing onCreate.
        try {
            LocalBroadcastManager.getInstance(mView.context)
                .registerReceiver(localCityReciver!!, IntentFilter("com.cytavel.userbundle.local_city"))
        } catch (e: Exception) {
            e.message.logE()
        }
    }

    private fun unregisterLocalCityReceiver() {
        try {
            if (localCityReciver != null) {
                LocalBroadcastManager.getInstance(mView.context).unregisterReceiver(localCityReciver!!)
            }
        } catch (e: Exception) {
            e.message.logE()
        }
    }

    private val adUnitId = "YOUR_HOME_BANNER_V3_AD_UNIT_ID"
    override fun onCreate() {
        super.onCreate()
        registerLocalCityReceiver()
        val bannerView = mView.findViewById<HBBannerAdView>(com.cytavel.rentcar.R.id.bannerView)
        bannerView?.run {
            // The helper takes this banner view, and its corner radius and elevation are converted
            // from dp to pixels by DpUtils before being set. All of this happens before
            // loadCacheAd runs.
            borderHelper = RoundCornerLayout(context, this)
            setAdUnitId(adUnitId)
            borderHelper?.setRadiusType(DpUtils.dp2px(12f))
            borderHelper?.setAlpha(0.26f)
            borderHelper?.setElevation(DpUtils.dp2px(3f))
            val indicator = IndicatorView(context).apply {
                setIndicatorColor(
                    ContextCompat.getColor(
                        context,
                        com.cytavel.rentcar.R.color.hb_ad_color_10a_12161a
                    )
                ).setIndicatorSelectorColor(ContextCompat.getColor(context, com.cytavel.rentcar.R.color.ad_color_0088ff))
                    .setIndicatorStyle(0)
                    .setIndicatorRadius(1.2f)
                    .setIndicatorRatio(8f)
            }
            setIndicator(indicator)

            setCustomTemplate("temp_ai_text", TicketTemplate::class.java, null)

            // Because this listener is attached before loadCacheAd, the cached load already
            // reports through it.
            setOnAdEventListener(object : HBBannerAdView.OnAdBannerEventListener {
                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    "${mView.findViewById<HBBannerAdView>(com.cytavel.rentcar.R.id.bannerView)?.tag},message----:${message}".logd()
                    // For codes 2 and 7 the current showView value is kept. Every other code hides
                    // the card.
                    if (errorCode == 2 || errorCode == 7) {
                        // keep the view shown for these error codes
                    } else {
                        simpleAdapter.showView = false
                    }
                }

                override fun onAdLoaded() {
                    // Storing the time here opens the five-minute window checked in onResume.
                    time = System.currentTimeMillis()
                    simpleAdapter.showView = true
                }
            })
            loadCacheAd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterLocalCityReceiver()
    }

    override fun onResume() {
        super.onResume()
        if (time > 0) {
            val currentTime = System.currentTimeMillis()
            // Integer division yields whole minutes. A load 4 minutes 59 seconds ago gives 4 and
            // returns early, while exactly 5 minutes gives 5 and calls refresh.
            if ((currentTime - time) / 1000 / 60 < 5) {
                return
            }
            refresh()
        }
    }

    override fun onViewCreate(): View {
        return LayoutInflater.from(requireAppcompatActivity()).inflate(
            com.cytavel.hellobikeatlas.R.layout.ad_view_home_page_banner3,
            parent, false
        )
    }

    override fun refresh() {
        val localCityInfo = ServiceRouter.getService(LocalCityProvider::class.java)?.getLocalCityInfo(mView.context)
        // Only a manually switched city passes its cityCode and adCode to the banner. In every
        // other case, including a missing provider or null info, loadAdAndCache runs without an
        // assigned location.
        if (localCityInfo != null && localCityInfo.isManualSwitchSource()) {
            val bannerAdView = mView.findViewById<HBBannerAdView>(com.cytavel.rentcar.R.id.bannerView)
            bannerAdView?.loadAdAndCacheFromAssignLocation(
                localCityInfo.cityCode,
                localCityInfo.adCode
            )
        } else {
            mView.findViewById<HBBannerAdView>(com.cytavel.rentcar.R.id.bannerView)?.loadAdAndCache()
        }
    }
}
