/*
 * Declares the banner loader contract, keyed by creative bean: a load that reports through a
 * listener, a suspend preload, a lookup of the loaded result, and a way to replace a bean's
 * listener.
 */
package com.cytavel.ads.platforms.banner

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.IPLAdLoader
import com.cytavel.ads.widget.container.PreloadResult

interface IPLBannerAdLoader : IPLAdLoader {

    /**
     * Returns nothing; the outcome arrives through the listener.
     */
    fun loadBanner(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String,
        listener: IPLBannerAdLoaderListener
    )


    fun getCurrentBannerAd(createBean: HBAdCreativeBean?): SuccessResult<HLNativeAd>?

    suspend fun preload(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ): PreloadResult

    /**
     * Replaces the listener that receives events for the bean.
     */
    fun setPLBannerAdLoaderListener(
        createBean: HBAdCreativeBean?,
        listener: IPLBannerAdLoaderListener
    )
}
