package com.cytavel.ads.base

/** Told whether an ad view's ad loaded; both hooks do nothing unless overridden. */
abstract class OnAdEventListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(errorCode: Int, message: String?) {}
}
