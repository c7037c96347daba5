/*
 * Builds a Retrofit proxy for any service interface, using the gateway's auth service with the
 * platform business type.
 */
package com.cytavel.platform.scan.internal.api

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object ScanServiceFactory {

    fun <T> createService(serviceClass: Class<T>): T = ApiGateway.registerAuthService().getRetrofit(
            BizTypeEnum.PLATFORM.bizType
    ).create(serviceClass)
}
