/*
 * Builds Retrofit service proxies from the gateway's Retrofit instance for the platform business
 * type.
 */
package com.cytavel.bundlelibrary.web.service

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object ServiceFactory2 {
    fun <T> createService(serviceClass: Class<T>): T {
        return ApiGateway.accessor
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(serviceClass)
    }
}
