/*
 * Shows a third-party banner ad inside this view for the current creativeBean. bindingData works
 * only with a loader that implements IPLBannerAdLoader. It first tries the loader's cached banner
 * for the bean, and otherwise requests a new banner sized to this view's measured dimensions. The
 * template registers itself as the loader's listener for that bean. A loaded banner is attached
 * through checkAdView, while a failure or close removes the item. `hasLoaded` reports true as soon
 * as any banner view is attached.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.cytavel.ads.adapters.DefaultAdsItemClosedAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.banner.IPLBannerAdLoader
import com.cytavel.ads.platforms.banner.IPLBannerAdLoaderListener
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

class HBPLBannerAdTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseTemplate(context, attrs, defStyleAttr), IPLBannerAdLoaderListener, ITemplate.IPLAdBannerPreload,
    ITemplate.IPLAdTemplate {

    override var templateType: TemplateType = TemplateType("_temp_banner_ad_")

    ///////////////////////////////////////////////////////////////////////////
    // ITemplate
    ///////////////////////////////////////////////////////////////////////////

    override fun getView(): View {
        return this
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {

    }

    ///////////////////////////////////////////////////////////////////////////
    // BaseTemplate
    ///////////////////////////////////////////////////////////////////////////


    override fun bindingData(data: TemplateBean?) {
        // Without out-of-platform info on the creativeBean there is no slot to load, so binding
        // does nothing.
        val outAdPlInfo = creativeBean?._outAdPlInfo ?: return


        val adLoader = plNativeAdLoader
        // Any other loader type leaves the template empty.
        if(adLoader !is IPLBannerAdLoader) return
        val loader = adLoader

        val successResult =
            loader.getCurrentBannerAd(creativeBean)

        // Registered whether or not a cached banner exists, so later load, failure and close
        // events for this bean reach this template.
        loader.setPLBannerAdLoaderListener(
            creativeBean,
            this@HBPLBannerAdTemplate
        )

        // A cached banner view is reused as is rather than loaded again.
        val adView = successResult?.ads?.getView()
        if (null != adView) {
            logd(
                "使用缓存View >> ${(adView as? ViewGroup)?.childCount} >> ${adView.measuredWidth}:${adView.measuredHeight}}"
            )
            checkAdView(adView)
        } else {
            // Measured size is zero before the first layout pass, so the request is deferred with
            // post until after layout. If the size is still zero then, no banner is requested.
            if (measuredWidth > 0 && measuredHeight > 0) {
                loader.loadBanner(
                    creativeBean,
                    px2dp(measuredWidth),
                    px2dp(measuredHeight),
                    outAdPlInfo.findSlotAdId().orEmpty(),
                    this
                )
            } else {
                post {
                    if (measuredWidth > 0 && measuredHeight > 0) {
                        loader.loadBanner(
                            creativeBean,
                            px2dp(measuredWidth),
                            px2dp(measuredHeight),
                            outAdPlInfo.findSlotAdId().orEmpty(),
                            this
                        )
                    }
                }
            }
        }
    }

    /**
     * Does nothing if the view is already a child. Otherwise it detaches the view from its old
     * container, since a cached banner may still be attached elsewhere, and clears this view so
     * only one banner is shown.
     */
    private fun checkAdView(adView: View) {
        if (adView.parent != this) {
            (adView.parent as? ViewGroup)?.removeView(adView)

            if (childCount > 0) {
                removeAllViews()
            }
            addView(adView)
        }
    }

    /**
     * True whenever any child exists; banner views added by checkAdView are the only children this
     * class adds.
     */
    override fun hasLoaded(): Boolean {
        return childCount > 0
    }


    override fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<HLNativeAd>) {
        // The loaded banner replaces whatever is currently shown.
        checkAdView(result.ads.getView())
    }

    override fun onAdClick(creativeBean: HBAdCreativeBean) {
    }

    override fun onAdShown(creativeBean: HBAdCreativeBean) {
    }

    override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
        // A failed load drops the item rather than leaving an empty slot.
        removeItem(creativeBean)
    }

    override fun onAdClosed(creativeBean: HBAdCreativeBean) {
        // Closing both drops the item and reports the close through a DefaultAdsItemClosedAdapter.
        removeItem(creativeBean)
        onTemplateCloseAdClick(DefaultAdsItemClosedAdapter())
    }


}
