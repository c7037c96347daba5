/*
 * Builds Retrofit service proxies through the ApiGateway accessor, picking the marketing or
 * platform Retrofit instance by business type. Each call fetches the accessor and creates a new
 * proxy with Retrofit.create from the service interface class passed in.
 */
package com.cytavel.advertbundle.netapi.client

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object AdvertNetClient {

    /**
     * 获取营销域的请求实例
     */
    fun <T> getMarketingService(serviceClass: Class<T>): T {
        val accessor = ApiGateway.getAccessor()

        val retrofit = accessor.getRetrofit(
            BizTypeEnum.MARKETING.bizType
        )

        return retrofit.create(serviceClass)
    }

    /**
     * 获取平台域的请求实例
     */
    fun <T> getPlatformService(serviceClass: Class<T>): T {
        val accessor = ApiGateway.getAccessor()

        val retrofit = accessor.getRetrofit(
            BizTypeEnum.PLATFORM.bizType
        )

        return retrofit.create(serviceClass)
    }
}
