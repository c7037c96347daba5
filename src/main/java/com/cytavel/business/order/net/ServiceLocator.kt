package com.cytavel.business.order.net

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

/** The order pages' gateway services, on the platform's Retrofit. */
object ServiceLocator {

    fun <T> get(serviceClass: Class<T>): T = ApiGateway.registerAuthService().getRetrofit(
            BizTypeEnum.PLATFORM.bizType
    ).create(serviceClass)
}
