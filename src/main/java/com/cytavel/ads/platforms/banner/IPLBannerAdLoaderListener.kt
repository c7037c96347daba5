package com.cytavel.ads.platforms.banner

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/** Told of an outside platform's banner for a creative: loaded, failed, clicked, shown, closed. */
interface IPLBannerAdLoaderListener {
    fun onAdLoaded(creativeBean: HBAdCreativeBean, successResult: SuccessResult<HLNativeAd>)

    fun onAdFailed(creativeBean: HBAdCreativeBean, errorCode: Int, errorMsg: String)

    fun onAdClick(creativeBean: HBAdCreativeBean)

    fun onAdShown(creativeBean: HBAdCreativeBean)

    fun onAdClosed(creativeBean: HBAdCreativeBean)
}
