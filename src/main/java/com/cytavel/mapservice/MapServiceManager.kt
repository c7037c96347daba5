package com.cytavel.mapservice

import com.cytavel.router.ServiceRouter

/**
 * The map services the business pages use, found through the router. With no map business
 * service registered there is none, and the pages go on without a map.
 */
object MapServiceManager {

    private const val POI_MAP_SERVICE_KEY = "PoiMapServiceImplKey"

    @JvmStatic
    fun getMapBusinessService(): PoiMapService? =
        ServiceRouter.getService(PoiMapService::class.java, POI_MAP_SERVICE_KEY)
}
