package com.cytavel.ads.library_ads_base.core

/** A request listener for feed ads, which are rendered by the SDK after loading. */
interface IFeedAdRequestListener<T> : IAdRequestListener<T> {
    fun onAdRenderSuccess()
}
