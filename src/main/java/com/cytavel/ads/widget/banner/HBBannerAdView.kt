package com.cytavel.ads.widget.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.cytavel.ads.annotation.BindViewModel
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.view.banner.BannerViewPager
import com.cytavel.ads.base.view.banner.indicator.Indicator
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.widget.HBAdViewModel
import com.cytavel.ads.widget.HBContainerManager

/**
 * A carousel banner ad position: loads its position's creatives and shows them in a
 * BannerViewPager with the indicator it is given; told results go to its OnAdBannerEventListener.
 */
class HBBannerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr) {

    @BindViewModel
    internal lateinit var viewModel: HBBannerAdViewModel

    private var eventListener: OnAdBannerEventListener? = null

    private var indicator: Indicator? = null

    private var bannerView: BannerViewPager? = null

    private val observer: Observer<HBAdSourcesBean> by lazy {
        Observer {
            if (tag == it.impid) refreshBanner(it)
        }
    }

    init {
        viewModel.adsSourcesBean.observe(getLifecycleOwner(), observer)
    }

    class HBBannerAdViewModel : HBAdViewModel()

    /** Told whether the banner loaded, and of clicks on its pages. */
    interface OnAdBannerEventListener : AdClickListener {
        fun onAdLoaded() {}

        fun onAdFailedToLoad(errorCode: Int, message: String?) {}

        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {}

        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {}
    }

    fun setOnAdEventListener(listener: OnAdBannerEventListener?): HBBannerAdView {
        eventListener = listener
        setOnAdClickListener(listener)
        return this
    }

    fun setIndicator(indicator: Indicator?): HBBannerAdView {
        this.indicator = indicator
        bannerView?.setIndicator(indicator)
        return this
    }

    fun setCustomTemplate(templateId: String, template: Class<*>, listener: ITemplate.InsertClickListener?): HBBannerAdView {
        hbContainerManager.setCustomTemplate(templateId, template, listener)
        return this
    }

    private fun refreshBanner(bean: HBAdSourcesBean) {
        hbContainerManager.initThirdAdLoaderManager(this, bean)
        hbContainerManager.verifyData(bean, { verified ->
            adSourcesBean = verified
            val pager = bannerView ?: (hbContainerManager.initView(this, HBContainerManager.BANNER_AD) as BannerViewPager).also {
                bannerView = it
                removeAllViews()
                addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            }
            indicator?.let { pager.setIndicator(it) }
            hbContainerManager.refreshUI(pager, verified)
            visible()
            eventListener?.onAdLoaded()
        }, { code, msg -> onExceptionListener(code, msg ?: "") })
    }

    fun loadFail(errorCode: Int, message: String?) {
        gone()
        eventListener?.onAdFailedToLoad(errorCode, message)
    }

    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        eventListener?.onAdFailedToLoad(errorCode, message)
        super.onExceptionListener(errorCode, message, extra)
    }

    override fun setAdUnitIdTag(adUnitId: String?) {
        tag = adUnitId
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        viewModel.loadAd(adUnitId, any, tactics, this)
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?) {
        viewModel.loadAd(adUnitId, any, tactics, this, partnerData)
    }
}
