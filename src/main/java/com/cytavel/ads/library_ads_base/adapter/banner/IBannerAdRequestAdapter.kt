package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

/** An outside SDK's banner requester, as its module hands it out. */
interface IBannerAdRequestAdapter {
    fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<HLNativeAd>)

    fun onResume()

    fun release()
}
