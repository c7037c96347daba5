package com.cytavel.ads.library_ads_base.core

/** Told of a native ad's events once it is shown. */
interface IOnNativeAdListener {
    fun onAdShow()

    fun onAdClick()

    fun onAdError(code: Int, msg: String?)
}
