/*
 * Reports advert delivery as either an error code with a message, or an AdvertController.
 */
package com.cytavel.advertbundle.interact.advert

/**
 * 广告回调
 *
 */
interface AdvertListener {
    /**
     * 广告发生异常
     */
    fun onError(code: Int, msg: String)

    /**
     * 收到广告
     */
    fun onAdvert(advert: AdvertController)

    /**
     * Empty open bodies let subclasses override just one callback.
     */
    open class NoOpAdvertListener : AdvertListener {
        override fun onError(code: Int, msg: String) {}
        override fun onAdvert(advert: AdvertController) {}
    }
}
