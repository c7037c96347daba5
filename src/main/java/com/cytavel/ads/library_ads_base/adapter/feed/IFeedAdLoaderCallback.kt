package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

interface IFeedAdLoaderCallback {
    fun onAdLoaded(successResult: SuccessResult<HLFeedNativeAd>)

    fun onAdFailed(code: Int, msg: String)

    fun onAdRenderSuccess()

    fun onAdShown()

    fun onAdClick()

    fun onAdClosed()
}
