/*
 * Hosts a third-party feed ad view inside this template container. bindingData reads the
 * creative's `_outAdPlInfo` and the loader cast to IPLFeedAdLoader, registers this template as the
 * load listener, and reuses a cached ad view when the loader already holds one. Otherwise it
 * requests a new ad sized from this view's measured size. A loaded view is moved into the
 * container through checkAdView, while a failed or closed ad removes its creative item. Because
 * hasLoaded counts children, it reports true only once an ad view has been attached.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.cytavel.ads.adapters.DefaultAdsItemClosedAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.OutAdPlInfo
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.feed.IPLFeedAdLoader
import com.cytavel.ads.platforms.feed.IPLFeedAdLoaderListener
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

/**
 * 第三方信息流广告
 */
class HBPLFeedAdTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr),
    IPLFeedAdLoaderListener,
    ITemplate.IPLAdBannerPreload, ITemplate.IPLAdTemplate {
    override var templateType: TemplateType = TemplateType("_temp_feed_ad_")

    /**
     * An Android view that already has a parent cannot be added elsewhere, so the view is first
     * detached from its old parent. The whole step is skipped when this container is already the
     * parent. Existing children are cleared first, so the container holds just the one ad view.
     */
    private fun checkAdView(view: View) {
        if (view.parent != this) {
            view.parent.let {
                if (it is ViewGroup) {
                    it.removeView(view)
                }
            }
            if (childCount > 0) removeAllViews()
            addView(view)
        }
    }

    /**
     * Width and height are converted from pixels to dp for the request. When no slot ad id is
     * found, an empty string is passed instead of null.
     */
    private fun loadFeedAd(provider: IPLFeedAdLoader, outAdPlInfo: OutAdPlInfo) {
        provider.loadFeedAd(
            creativeBean, measuredWidth.px2dp(), measuredHeight.px2dp(),
            outAdPlInfo.findSlotAdId() ?: "", this
        )
    }

    override fun bindingData(templateBean: TemplateBean?) {
        // Binding stops without doing anything when the creative has no out-of-platform info or
        // the loader is not an IPLFeedAdLoader.
        val outAdPlInfo = creativeBean?._outAdPlInfo ?: return
        val provider = plNativeAdLoader as? IPLFeedAdLoader ?: return
        val memoryFeedAd = provider.getCurrentFeedAd(creativeBean)
        // The listener is registered before the cache check, so results from a load that is
        // already running still reach this template.
        provider.setPLFeedAdLoaderListener(creativeBean, this)
        val adView = memoryFeedAd?.ads?.getView()
        if (adView != null) {
            logd("feed 使用缓存View >> ${(adView as? ViewGroup)?.childCount} >> ${adView.measuredWidth}:${adView.measuredHeight}}")
            checkAdView(adView)
            return
        }
        // A size of zero would produce a 0 dp request. The request is therefore made at once only
        // when the view is already measured. Otherwise it is posted to run after the pending
        // layout work, and it is dropped if the view is still unmeasured then.
        if (measuredWidth > 0 && measuredHeight > 0) {
            logd("feed loadFeedAd")
            loadFeedAd(provider, outAdPlInfo)
        } else {
            logd("feed post loadFeedAd")
            post {
                if (this@HBPLFeedAdTemplate.measuredWidth > 0 && this@HBPLFeedAdTemplate.measuredHeight > 0) {
                    loadFeedAd(provider, outAdPlInfo)
                }
            }
        }
    }

    override fun getView(): View = this

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {

    }
    override fun hasLoaded(): Boolean {
        return childCount > 0
    }

    override fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<HLFeedNativeAd>) {
        checkAdView(result.ads.getView())
    }

    /**
     * A failed load removes this creative's item, so no empty slot is left showing.
     */
    override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
        removeItem(creativeBean)
    }

    override fun onAdShown(creativeBean: HBAdCreativeBean) {

    }

    override fun onAdClick(creativeBean: HBAdCreativeBean) {

    }

    /**
     * Removes the item, then reports the close outward using a default closed-adapter.
     */
    override fun onAdClosed(creativeBean: HBAdCreativeBean) {
        removeItem(creativeBean)
        onTemplateCloseAdClick(DefaultAdsItemClosedAdapter())
    }

    override fun onAdRenderSuccess(creativeBean: HBAdCreativeBean) {

    }
}
