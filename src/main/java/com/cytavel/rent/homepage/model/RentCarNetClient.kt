/*
 * Creates Retrofit service proxies from the Retrofit instance that ApiGateway holds for the
 * RENTCAR business type.
 */
package com.cytavel.rent.homepage.model

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object RentCarNetClient {
    fun <T : Any> getRentCarService(serviceClass: Class<T>): T {
        return ApiGateway.accessor
            .getRetrofit(BizTypeEnum.RENTCAR.bizType)
            .create(serviceClass)
    }
}
