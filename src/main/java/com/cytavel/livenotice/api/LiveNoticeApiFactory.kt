/*
 * Builds Retrofit service implementations from the ApiGateway accessor's Retrofit instance for the
 * PLATFORM business type.
 */
package com.cytavel.livenotice.api

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object LiveNoticeApiFactory {


    fun <T> create(serviceClass: Class<T>): T {
        return ApiGateway.getAccessor()
                .getRetrofit(BizTypeEnum.PLATFORM.bizType)
                .create(serviceClass)
    }
}
