/*
 * Builds Retrofit service objects from a single Retrofit instance, which is fetched from the
 * gateway for the MARKETING business type on first use and then reused.
 */
package com.cytavel.taskcenter.service

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import retrofit2.Retrofit

object ServiceProvider2 {
    private val retrofit: Retrofit by lazy {
        ApiGateway.getAccessor().getRetrofit(
            BizTypeEnum.MARKETING.name
        )
    }

    fun <T> createService(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }
}
