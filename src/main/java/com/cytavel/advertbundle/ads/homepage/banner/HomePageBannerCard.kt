/*
 * Shows a single home-page card holding a carousel ad container. onCreateView inflates the layout,
 * hides the container and configures it in processView. It then requests a fresh ad only when
 * AdsRepository holds no cache for ID. processView attaches the ticket template and an event
 * listener, which shows the container once an ad loads and hides it on failure. When caching is
 * needed, processView pre-fills the container from preloaded data, or else from cached ads.
 * bannerView is the shared state, so refresh does nothing until onCreateView has set it.
 */
package com.cytavel.advertbundle.ads.homepage.banner

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.advertbundle.ads.homepage.banner.template.TicketTemplate
import com.cytavel.advertbundle.utils.RoundCornerLayout
import com.cytavel.homepage.preload.service.HomePagePreloadService
import com.cytavel.library.lego.LegacyViewCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.user.service.services.localcity.LocalCityProvider

class HomePageBannerCard : LegacyViewCard() {

    /**
     * Null until onCreateView finds it; every later access uses safe calls, so calls made before
     * then do nothing.
     */
    var bannerView: HBContainerAdView? = null

    /**
     * Built around the container in processView and kept here so the corner radius can be applied
     * to it.
     */
    private var borderHelper: RoundCornerLayout? = null

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    override fun onCreateView(context: Context): View {
        logd("onCeeateView")
        val view = LayoutInflater.from(this.context).inflate(
            com.cytavel.hellobikeatlas.R.layout.ad_view_home_page_banner4, null, false
        )
        bannerView = view.findViewById(R.id.bannerView)
        // Starts hidden; only AdEventListener.onAdLoaded calls visible(), so a card whose ad never
        // loads stays hidden.
        bannerView?.gone()
        // 处理View
        processView()
        // 0条缓存时，才触发一次广告请求
        if (!AdsRepository.hasCache(ID)) {
            // When a cache exists, processView has already filled the view from it, so no request
            // is made here.
            refresh()
        }
        return view
    }

    /**
     * The card always contributes exactly one item.
     */
    override fun getItemCount(): Int = 1

    override fun onCreate() {
        super.onCreate()
        logd("onCreate")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        logd("onBindViewHolder")
    }

    override fun onDisplayView() {
        logd("onDisplayView")
    }

    private fun processView() {
        bannerView?.run {
            borderHelper = RoundCornerLayout(context, this)
            bannerView?.setBackgroundColor(Color.WHITE)
            bannerView?.setAdUnitId(ID)
            // The 12 dp radius is converted to pixels for the current screen density.
            borderHelper?.setRadiusType(DpUtils.dp2px(12f))
            val config = HBContainerAdView.IndicatorConfig(context).apply {
                unSelectedIndicatorColor =
                    ContextCompat.getColor(
                        context, R.color.hb_ad_color_10a_12161a
                    )
                selectedIndicatorColor =
                    ContextCompat.getColor(
                        context, R.color.ad_color_0088ff
                    )
                horizontalSpace = 5f
                indicatorVisible = true
                type = HBContainerAdView.IndicatorType.TYPE_BAR
                bottomMargin = 4f
            }
            bannerView?.indicatorConfig = config
            // 自定义模版--福利卡片
            bannerView?.setCustomTemplate(TicketTemplate.TICKET_TEMPLATE, TicketTemplate::class.java, null)
            bannerView?.setOnAdEventListener(AdEventListener(bannerView!!))
            // Without caching, nothing is shown until refresh loads an ad.
            if (getNeedCache()) {
                val homePagePreloader = ServiceRouter.getService(
                    HomePagePreloadService::class.java, "HomePageBannerAdCardPreload"
                )
                // The preloader is looked up by name and used only if it is a
                // HomePageBannerPreloader that has data; any other result falls back to
                // loadCacheAd.
                if (homePagePreloader is HomePageBannerPreloader && homePagePreloader.hasCacheData()) {
                    (bannerView as BaseAdView).loadPlaceholder(homePagePreloader.useData())
                    logd("processView >> loadPlaceholder()")
                } else {
                    (bannerView as BaseAdView).loadCacheAd()
                    logd("processView >> loadCacheAd() hasCache: ${hasCache(ID)}")
                }
            }
        }
    }


    class AdEventListener(private val adView: HBContainerAdView) :
        HBContainerAdView.OnHBContainerAdViewEventListener() {
        /**
         * Hides the container on any failed load, whatever the error code.
         */
        override fun onAdFailedToLoad(errorCode: Int, message: String?) {
            super.onAdFailedToLoad(errorCode, message)
            adView.gone()
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            adView.visible()
        }
    }

    override fun refresh() {
        logd("refresh")
        // Null when there is no context, no LocalCityProvider or no city info, and each of these
        // takes the plain loadAdAndCache branch.
        val localCityInfo = context?.let { ServiceRouter.getService(LocalCityProvider::class.java)?.getLocalCityInfo(it) }
        // The comparison with true sends a null result to the else branch.
        if (localCityInfo?.isManualSwitchSource() == true) {
            logd("refresh >> loadAdAndCacheFromAssignLocation")
            // A manually switched city asks for ads for that city's codes instead of the default
            // location.
            bannerView?.loadAdAndCacheFromAssignLocation(
                localCityInfo.cityCode,
                localCityInfo.adCode
            )
        } else {
            logd("refresh >> loadAdAndCache")
            (bannerView as? BaseAdView)?.loadAdAndCache()
        }
    }

    fun logd(msg: String) {
        Log.d(TAG, msg)
    }

    companion object {
        private const val TAG = "HomePageBannerCard"
        /**
         * This is the ad unit id for both setAdUnitId and the hasCache checks. Both must use the
         * same value, or the cache check skips or repeats requests. HomePageBannerPreloader reads
         * the cache under it too.
         */
        const val ID = "11f4fe7bbbaa467ca6e4af1e8e82124f"
    }


}
