/*
 * Hosts a third-party native ad inside a template view. bindingData gets a render from the bound
 * manager by usage scenario and attaches the render's view as its only child. It then registers
 * itself as the loader listener, and either renders ads the loader already holds or requests one
 * sized to this view in dp. Loader results come back through onAdLoaded and onAdFailed, the render
 * calls back through doCloseAd, and the rendered ad's show and click events are reported through
 * mITracker.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.cytavel.ads.adapters.DefaultAdsItemClosedAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IOnNativeAdListener
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.platforms.adv.IPLAdvNativeAdLoader
import com.cytavel.ads.platforms.adv.IPLAdvNativeAdLoaderListener
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.manager.HBNativeUnifiedAdManager
import com.cytavel.ads.template.type.TemplateType

class HBPLAdvNativeAdTemplate : BaseTemplate,
    IPLAdvNativeAdLoaderListener,
    ITemplate.IPLAdBannerPreload, ITemplate.IPLAdTemplate,
    IHBAdvAdsHandlerProtocol,
    IHBNativeUnifiedAd {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override var templateType: TemplateType = TemplateType("temp_native_unified")

    /**
     * Must be bound before the first bindingData, because without it no render is created and
     * bindingData returns early.
     */
    private var hbNativeUnifiedAdManager: HBNativeUnifiedAdManager? = null
    private var nativeAd : HLAdvNativeAd? = null
    /**
     * Created on the first successful bindingData and kept afterwards, so a later usage scenario
     * does not change the render.
     */
    private var hbAdvAdsRender: IHBAdvAdsRender? = null

    override fun bindHBNativeUnifiedAdManager(manager: HBNativeUnifiedAdManager?) {
        hbNativeUnifiedAdManager = manager
    }

    /**
     * Insert clicks are not handled by this template.
     */
    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val creativeBean = creativeBean
        // Without a creative bean or its _outAdPlInfo, nothing is bound or loaded.
        val outAdPlInfo = creativeBean?._outAdPlInfo ?: return
        val hbAdvAdsRender = hbAdvAdsRender ?: let {
            val newRender = hbNativeUnifiedAdManager?.getRender(context, templateBean?.ext?.usageScenario ?: "")
            if (newRender == null) {
                return
            }
            //设置render
            this.hbAdvAdsRender = newRender
            return@let newRender
        }
        val pLNativeAdLoader = plNativeAdLoader
        // Any other loader type ends binding here, before the render view is attached.
        if (pLNativeAdLoader !is IPLAdvNativeAdLoader) {
            return
        }
        val localListener = this@HBPLAdvNativeAdTemplate
        pLNativeAdLoader.setPLAdvNativeAdLoaderListener(creativeBean, localListener)

        val adData = pLNativeAdLoader.getCurrentAdvNativeAd(creativeBean)
        val ads = adData?.ads

        //添加视图
        val adView = hbAdvAdsRender.getView()
        // A View can have only one parent. So when the render view is not already this template's
        // first child, every child is removed and the view is detached from any other parent
        // before it is added at full size.
        val loadedView = (adView.parent == this && getChildAt(0) == adView)
        if (!loadedView) {
            removeAllViews()
            ((adView.parent as? ViewGroup)?.removeView(adView))
            addView(adView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }

        // With no held ads a new one is requested, and the listener is set again right before
        // loading. An unmeasured view defers the request until the first global layout.
        if (ads.isNullOrEmpty()) {
            pLNativeAdLoader.setPLAdvNativeAdLoaderListener(creativeBean, localListener)
            if (measuredWidth > 0 && measuredHeight > 0) {
                val width = measuredWidth.px2dp()
                val height = measuredHeight.px2dp()
                pLNativeAdLoader.loadAdvNativeAd(
                    creativeBean,
                    width, height,
                    outAdPlInfo.findSlotAdId() ?: ""
                )
            } else {
                // wait for the first layout so the ad is requested with the measured size
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing the listener first limits this to a single request, but the
                        // size read here can still be zero if layout gave none.
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val width = measuredWidth.px2dp()
                        val height = measuredHeight.px2dp()
                        pLNativeAdLoader.loadAdvNativeAd(
                            creativeBean,
                            width, height,
                            outAdPlInfo.findSlotAdId() ?: ""
                        )
                    }
                })
            }
        } else {
            // Ads the loader already holds for this creative are rendered without a new request.
            doRenderAdvNativeAds(ads, creativeBean)
        }
    }

    override fun hasLoaded(): Boolean {
        // True only while a child is attached and the last rendered ad still carries this template
        // as its weak tag.
        return childCount > 0
                && nativeAd?.getWeakTag() == this@HBPLAdvNativeAdTemplate
    }

    override fun getView(): View {
        return this
    }

    private fun doRenderAdvNativeAds(ads: List<HLAdvNativeAd>, creativeBean: HBAdCreativeBean) {
        // Only the first ad is tagged, stored and given a listener, while the render receives the
        // whole list; an empty list does nothing.
        val ad = ads.getOrNull(0) ?: return
        nativeAd = ad
        ad.setWeakTag(this@HBPLAdvNativeAdTemplate)
        ad.setNativeAdListener(object : IOnNativeAdListener {
            override fun onAdShow() {
                this@HBPLAdvNativeAdTemplate.onAdShow(creativeBean)
            }

            override fun onAdClick() {
                this@HBPLAdvNativeAdTemplate.onAdClick(creativeBean)
            }

            override fun onAdError(code: Int, msg: String?) {

            }
        })

        //渲染
        try {
            // A failing render is caught and printed, then reported as an exception with code 17,
            // the error message and the third partner, so it does not propagate to the caller.
            hbAdvAdsRender?.doRenderAdvNativeAds(ads, creativeBean, this@HBPLAdvNativeAdTemplate)
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
            //上报
            val thirdPartner = creativeBean.thirdPartner

            val extendParams = ExtendParams()
            extendParams.setBusInfo(creativeBean.thirdTrackParam())
            mITracker
                ?.reportException(
                    creativeBean,
                    17,
                    "msg: ${e.message ?: ""} thirdPartner: $thirdPartner",
                    extendParams
                )
        }
    }

    override fun doCloseAd() {
        val localData = creativeBean
        // Removes the current creative, then notifies the close with a default closed adapter; the
        // render's close button reaches this through the protocol.
        removeItem(localData)
        onTemplateCloseAdClick(DefaultAdsItemClosedAdapter())
    }

    override fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<List<HLAdvNativeAd>>) {
        // The loader's success callback renders through the same path as ads the loader already
        // held.
        doRenderAdvNativeAds(result.ads, creativeBean)
    }

    override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
        // A failed load removes the creative's item.
        removeItem(creativeBean)
    }

    protected fun onAdClosed(creativeBean: HBAdCreativeBean) {
        mITracker?.reportFeedback(creativeBean, ExtendParams().apply {
            setReportOnce(false)
            setRealTime(false)
            setReportFeedback(false)
            setBusInfo(creativeBean.thirdTrackParam())
        })
    }

    protected fun onAdShow(creativeBean: HBAdCreativeBean) {
        // Show and click reports pass false for reportOnce and realTime, plus the creative's
        // third-party tracking params.
        mITracker?.reportThirdShow(creativeBean, ExtendParams().apply {
            setReportOnce(false)
            setRealTime(false)
            setBusInfo(creativeBean.thirdTrackParam())
        })
    }

    protected fun onAdClick(creativeBean: HBAdCreativeBean) {
        mITracker?.reportClick(creativeBean, ExtendParams().apply {
            setReportOnce(false)
            setRealTime(false)
            setBusInfo(creativeBean.thirdTrackParam())
        })
    }

}
