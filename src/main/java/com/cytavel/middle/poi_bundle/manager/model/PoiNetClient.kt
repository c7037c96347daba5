/*
 * Builds Retrofit service proxies from the gateway's Retrofit instance for a business type: hitch
 * calls use HITCH, map calls default to LOCATION.
 */
package com.cytavel.middle.poi_bundle.manager.model

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.middle.poi_bundle.manager.model.service.HitchService
import com.cytavel.middle.poi_bundle.manager.model.service.LBSMapService

object PoiNetClient {

    /**
     * Reified T lets create receive the interface class without passing it in.
     */
    private inline fun <reified T> getService(): T {
        return ApiGateway.getAccessor()
                .getRetrofit(BizTypeEnum.LOCATION.bizType).create(T::class.java)
    }

    private inline fun <reified T> getService(bizType: String): T {
        return ApiGateway.getAccessor().getRetrofit(bizType).create(T::class.java)
    }

    /**
     * Custom getter, so each read calls create again and returns a new proxy.
     */
    val hitchService: HitchService
        get() = getService(BizTypeEnum.HITCH.bizType)

    val LBSMapService: LBSMapService
        get() = getService()
}
