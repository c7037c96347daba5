/*
 * Creates Retrofit service instances for the platform business type, using the Retrofit that the
 * API gateway accessor returns.
 */
package com.cytavel.unpaid.service

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * 平台业务网关服务提供者
 */
object ServiceProvider2 {
    /**
     * 通过网关创建平台业务的服务实例
     *
     */
    fun <T> createService(serviceClass: Class<T>): T {
        return ApiGateway.getAccessor()
                .getRetrofit(BizTypeEnum.PLATFORM.bizType)
                .create(serviceClass)
    }
}
