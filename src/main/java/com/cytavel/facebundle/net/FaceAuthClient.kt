/*
 * Builds FaceAuthApi Retrofit proxies from the gateway: one for the "hitch" business type and one
 * for the platform type. Each call runs registerAuthService and create again, so no proxy is kept
 * here.
 */
package com.cytavel.facebundle.net

import com.cytavel.facebundle.net.api.FaceAuthApi
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object FaceAuthClient {

    fun getHitchApi(): FaceAuthApi {
        return ApiGateway.registerAuthService().getRetrofit("hitch")
            .create(FaceAuthApi::class.java)
    }
    
    fun getPlatformApi(): FaceAuthApi {
        return ApiGateway.registerAuthService()
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(FaceAuthApi::class.java)
    }
    
}
