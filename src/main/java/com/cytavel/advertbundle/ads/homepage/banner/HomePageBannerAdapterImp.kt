/*
 * Shows a home-page banner ad card whose visibility follows ad load results, and reloads it when
 * the local city changes or when the page resumes five or more minutes after the last successful
 * load. onCreate registers a local broadcast receiver and sets up the banner's indicator, custom
 * template and event listener, then loads cached ads. onDestroy unregisters that receiver. The
 * listener stores the load time in time and sets simpleAdapter.showView, and onResume reads that
 * time to decide whether to call refresh, which picks the ad location from the LocalCityProvider
 * service.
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
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.advertbundle.ads.homepage.banner.template.TicketTemplate
import com.cytavel.android.component.logger.ext.logE
import com.cytavel.router.ServiceRouter
import com.cytavel.user.service.services.localcity.LocalCityProvider
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

class HomePageBannerAdapterImp : BaseSimpleLazyView() {

    /**
     * Time in milliseconds of the last successful ad load. It stays zero until onAdLoaded first
     * runs, so onResume never refreshes before an ad has loaded.
     */
    private var time: Long = 0
    private var localCity: LocalCityInfo? = null
    private var localCityReciver: BroadcastReceiver? = null
    /**
     * The receiver is built only on the first call and then reused, so the registered instance is
     * the one unregisterLocalCityReceiver removes later. Each broadcast on the local_city action
     * ends in refresh.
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
        // A registration failure is only logged, so the card keeps working but does not reload on
        // city changes.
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

    private val adUnitId = "YOUR_HOME_BANNER_AD_UNIT_ID"
    override fun onCreate() {
        super.onCreate()
        registerLocalCityReceiver()
        val bannerView = mView.findViewById<HBBannerAdView>(com.cytavel.rentcar.R.id.bannerView)
        bannerView?.run {
            setAdUnitId(adUnitId)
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
            // The listener is set before loadCacheAd below, so the outcome of that first load
            // already reaches it.
            setOnAdEventListener(object : HBBannerAdView.OnAdBannerEventListener {
                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    "${mView.findViewById<HBBannerAdView>(com.cytavel.rentcar.R.id.bannerView)?.tag},message----:${message}".logd()
                    // Error codes 2 and 7 leave showView as it was, and any other code hides the
                    // card.
                    if (errorCode == 2 || errorCode == 7) {
                        // keep the view shown for these error codes
                    } else {
                        simpleAdapter.showView = false
                    }
                }

                override fun onAdLoaded() {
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
        // Minutes come from integer division. At 299 seconds after the load, 299000 / 1000 / 60 =
        // 4, so nothing happens. At 300 seconds it gives 5 and the banner reloads.
        if (time > 0) {
            val currentTime = System.currentTimeMillis()
            if ((currentTime - time) / 1000 / 60 < 5) {
                return
            }
            refresh()
        }
    }

    override fun onViewCreate(): View {
        return LayoutInflater.from(requireAppcompatActivity()).inflate(
            com.cytavel.hellobikeatlas.R.layout.ad_view_home_page_banner,
            parent, false
        )
    }

    override fun refresh() {
        val localCityInfo = ServiceRouter.getService(LocalCityProvider::class.java)?.getLocalCityInfo(mView.context)
        // A city picked by manual switch makes the banner load for that city's cityCode and
        // adCode. With no provider, no city info or another source, loadAdAndCache runs with no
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
