package com.cytavel.ads.library_ads_base.core

/** Told of an outside SDK request and of the ad it gave. */
interface IAdRequestListener<T> {
    fun onRequestSuccess(successResult: SuccessResult<T>)

    fun onRequestFailed(code: Int, msg: String)

    fun onRequestEnd()

    fun onAdShown()

    fun onAdClick()

    fun onAdClosed()
}
