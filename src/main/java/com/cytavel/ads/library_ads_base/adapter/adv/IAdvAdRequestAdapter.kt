package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

/** An outside SDK's native ad requester, as its module hands it out. */
interface IAdvAdRequestAdapter {
    fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<List<HLAdvNativeAd>>)

    fun onResume()

    fun release()
}
