package com.cytavel.ads.platforms.feed

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/** Told of an outside platform's feed ad for a creative: loaded, rendered, shown, clicked, closed. */
interface IPLFeedAdLoaderListener {
    fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<HLFeedNativeAd>)

    fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String)

    fun onAdRenderSuccess(creativeBean: HBAdCreativeBean)

    fun onAdShown(creativeBean: HBAdCreativeBean)

    fun onAdClick(creativeBean: HBAdCreativeBean)

    fun onAdClosed(creativeBean: HBAdCreativeBean)
}
