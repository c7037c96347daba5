/*
 * AdvertListener subtype that AdvertLoader.load requires; the nested no-op class has empty bodies.
 */
package com.cytavel.advertbundle.interact.advert

interface ExtendedAdvertListener : AdvertListener {
    open class NoOpExtendedAdvertListener : ExtendedAdvertListener {
        override fun onError(code: Int, msg: String) {}
        override fun onAdvert(advert: AdvertController) {}
    }
}
