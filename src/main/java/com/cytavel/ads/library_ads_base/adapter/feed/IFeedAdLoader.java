package com.cytavel.ads.library_ads_base.adapter.feed;

import com.cytavel.ads.library_ads_base.adapter.HBAdSlot;
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd;
import com.cytavel.ads.library_ads_base.core.SuccessResult;

/** Loads an outside platform's feed ad for a slot. */
public interface IFeedAdLoader {
    SuccessResult<HLFeedNativeAd> getLoadedSuccessResult();

    void load(HBAdSlot adSlot, IFeedAdLoaderCallback callback);

    void onResume();

    void release();
}
