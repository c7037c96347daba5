package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult

/** Loads an outside platform's native ads for a slot. */
interface IAdvAdLoader {
    val loadedSuccessResult: SuccessResult<List<HLAdvNativeAd>>?

    fun load(adSlot: HBAdSlot, callback: IAdvAdLoaderCallback)

    fun onResume()

    fun release()
}
