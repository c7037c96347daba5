package com.cytavel.ads.template.adv

/** What a render may ask of its native ad template: to close the ad. */
interface IHBAdvAdsHandlerProtocol {
    fun doCloseAd()
}
