package com.cytavel.map.navigator.net

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * The navigator's gateway services (navigation.* actions): Retrofit proxies on the location
 * service's gateway, as the map's LBS requests use.
 */
object ServiceLocator {

    fun <T> get(service: Class<T>): T =
        ApiGateway.accessor.getRetrofit(BizTypeEnum.LOCATION.bizType).create(service)
}
