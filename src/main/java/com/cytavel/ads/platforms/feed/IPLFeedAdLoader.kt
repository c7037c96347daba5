/*
 * Defines the feed-ad loader contract on top of IPLAdLoader: a load with a listener, a read of the
 * current result, a suspending preload, and replacement of the listener for a bean.
 */
package com.cytavel.ads.platforms.feed

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.IPLAdLoader
import com.cytavel.ads.widget.container.PreloadResult

interface IPLFeedAdLoader : IPLAdLoader {
    fun loadFeedAd(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String,
        listener: IPLFeedAdLoaderListener
    )

    /**
     * The implementation returns null for a null bean or when no loader exists for it.
     */
    fun getCurrentFeedAd(createBean: HBAdCreativeBean?): SuccessResult<HLFeedNativeAd>?

    suspend fun preload(bean: HBAdCreativeBean?, widthDp: Float, heightDp: Float, slotId: String): PreloadResult

    fun setPLFeedAdLoaderListener(createBean: HBAdCreativeBean?, listener: IPLFeedAdLoaderListener)
}
