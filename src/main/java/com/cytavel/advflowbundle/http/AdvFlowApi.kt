/*
 * Exposes an enabled flag and bundle name, and builds a Retrofit for the platform business type
 * from the shared ApiGateway accessor.
 */
package com.cytavel.advflowbundle.http

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import retrofit2.Retrofit

class AdvFlowApi {
    companion object {
        private var enabled: Boolean = false

        val isEnabled: Boolean
            get() {
                return enabled
            }

        val bundleName = "ADVFLOW"
    }

    fun createRetrofit(): Retrofit {
        return ApiGateway.getAccessor().getRetrofit(
            BizTypeEnum.PLATFORM.bizType
        )
    }

}
