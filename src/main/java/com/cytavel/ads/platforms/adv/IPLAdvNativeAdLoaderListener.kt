package com.cytavel.ads.platforms.adv

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/** Told whether an outside platform's native ads for a creative loaded. */
interface IPLAdvNativeAdLoaderListener {
    fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<List<HLAdvNativeAd>>)

    fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String)
}
