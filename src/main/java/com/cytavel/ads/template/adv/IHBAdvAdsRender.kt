package com.cytavel.ads.template.adv

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd

/** Draws an outside platform's native ads in one usage scenario's own layout. */
interface IHBAdvAdsRender {
    /** The render's view; a render that is itself a view gives itself. */
    fun getView(): View = this as View

    fun doRenderAdvNativeAds(ads: List<HLAdvNativeAd>, creativeBean: HBAdCreativeBean, protocol: IHBAdvAdsHandlerProtocol)
}
