/*
 * Holds one Retrofit instance, fetched lazily from ApiGateway's accessor for the MARKETING
 * business type on first use, and creates service proxies from it.
 */
package com.cytavel.rewardad.service

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import retrofit2.Retrofit

object ServiceClientHolder {
    private val retrofit: Retrofit by lazy {
        ApiGateway.getAccessor().getRetrofit(BizTypeEnum.MARKETING.name)
    }

    fun <T> createService(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }
}
