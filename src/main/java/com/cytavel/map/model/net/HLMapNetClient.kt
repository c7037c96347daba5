package com.cytavel.map.model.net

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.map.model.net.service.HLMapService

/**
 * Creates Retrofit service proxies for the LOCATION business type from the shared ApiGateway
 * accessor. getLBSMapService builds an HLMapService, and the private getService does the same for
 * any interface type; each call runs create again.
 */
object HLMapNetClient {

    private inline fun <reified T> getService(): T {
        return ApiGateway.accessor
                .getRetrofit(BizTypeEnum.LOCATION.bizType)
                .create(T::class.java)
    }

    fun getLBSMapService(): HLMapService {
        return ApiGateway.accessor
                .getRetrofit(BizTypeEnum.LOCATION.bizType)
                .create(HLMapService::class.java)
    }



}
