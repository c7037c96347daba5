package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

interface IBannerAdLoaderCallback {
    fun onAdLoaded(successResult: SuccessResult<HLNativeAd>)

    fun onAdFailed(errorCode: Int, errorMsg: String)

    fun onAdClick()

    fun onAdShown()

    fun onAdClosed()
}
