package com.cytavel.ads.library_ads_base.adapter.banner;

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot;
import com.cytavel.ads.library_ads_base.core.HLNativeAd;
import com.cytavel.ads.library_ads_base.core.SuccessResult;

/** Loads an outside platform's banner for a slot. */
public interface IBannerAdLoader {
    SuccessResult<HLNativeAd> getLoadedSuccessResult();

    void load(HBAdSlot adSlot, IBannerAdLoaderCallback callback);

    void onResume();

    void release();
}
