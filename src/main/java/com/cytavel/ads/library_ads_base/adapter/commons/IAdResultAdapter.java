package com.cytavel.ads.library_ads_base.adapter.commons;

import com.cytavel.ads.library_ads_base.core.ReqInfo;

/** An outside platform's ad result: the request it answers, and its events. */
public interface IAdResultAdapter {
    ReqInfo getReqInfo();

    void onAdClick();

    void onAdClose();

    void onAdShowed();
}
