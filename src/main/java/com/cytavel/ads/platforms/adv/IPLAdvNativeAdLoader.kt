/*
 * Declares the native-ad loader contract on top of IPLAdLoader: callers register a listener per
 * creative bean, start a load with a width and height in dp and a slot id, then read the last
 * successful result, or call preload to suspend until that load succeeds or fails.
 */
package com.cytavel.ads.platforms.adv

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.IPLAdLoader
import com.cytavel.ads.widget.container.PreloadResult

interface IPLAdvNativeAdLoader : IPLAdLoader {
    /**
     * 设置加载的监听器
     */
    fun setPLAdvNativeAdLoaderListener(createBean: HBAdCreativeBean?, listener: IPLAdvNativeAdLoaderListener)

    /**
     * 加载第三方广告
     */
    fun loadAdvNativeAd(createBean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String)

    /**
     * 获取当前第三方广告结果数组
     */
    fun getCurrentAdvNativeAd(createBean: HBAdCreativeBean?): SuccessResult<List<HLAdvNativeAd>>?

    /**
     * 预加载
     */
    suspend fun preload(bean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String): PreloadResult
}
