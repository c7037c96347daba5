/*
 * Retrofit interface with two POST calls. Each call sends a body and emits the wrapped server
 * response as an RxJava Observable: a string payload for client init and a typed device-token
 * response for the token request.
 */
package com.cytavel.atlas.business.splash.model.api

import com.cytavel.devicefingerprint.entity.HelloDeviceTokenReq
import com.cytavel.devicefingerprint.entity.ServerDeviceTokenResp
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface NewInitClientIdApi {

    @POST
    fun getClientInfo(@Body request: InitClientIdApiRequest): Observable<HiResponse<String>>

    @POST
    fun getHelloDeviceToken(@Body request: HelloDeviceTokenReq): Observable<HiResponse<ServerDeviceTokenResp>>
}
