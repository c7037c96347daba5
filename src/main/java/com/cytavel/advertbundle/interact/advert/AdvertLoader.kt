package com.cytavel.advertbundle.interact.advert

/**
 * 广告加载器
 *
 */
internal interface AdvertLoader {

    fun setListener(advertListener: AdvertListener?)

    fun cancel(advertId: String)

    fun load(advertId: String, timeout: Long, listener: ExtendedAdvertListener)

    /** Stops the loader: it unsubscribes and stops observing its page. */
    fun destroy()

    fun dismiss(page: String)
}
