/*
 * Creates Retrofit service implementations from the ApiGateway Retrofit instance for the PLATFORM
 * business type.
 */
package com.cytavel.messagekit.engine.network

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object GatewayServiceFactory {
    fun <T> createService(serviceClass: Class<T>): T {
        return ApiGateway.accessor
            .getRetrofit(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
    }
}
