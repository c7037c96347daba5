/*
 * Declares the face-authentication POST endpoints as Retrofit calls: agreement fetch and submit,
 * app init, auth process, a failure report and the auth callback. Every method returns a Call
 * wrapping HiResponse, which FaceAuthRepository awaits. The base URL depends on the proxy
 * FaceAuthClient builds: postAuthCallback is reached through the hitch proxy, and all others
 * through the platform proxy.
 */
package com.cytavel.facebundle.net.api

import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthAgreementSubmitResp
import com.cytavel.facebundle.model.AuthAppAntInitResp
import com.cytavel.facebundle.model.AuthCallbackData
import com.cytavel.facebundle.model.AuthProcessResp
import com.cytavel.facebundle.model.api.AuthAgreementRequest
import com.cytavel.facebundle.model.api.AuthAppAntInitRequest
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.model.api.AuthmationAliInterrFailequest
import com.cytavel.facebundle.model.api.SubmitAgreementRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface FaceAuthApi {

    @POST
    fun postAgreement(@Body request: AuthAgreementRequest): Call<HiResponse<AuthAgreementResp>>

    @POST
    fun postAppAntInit(@Body request: AuthAppAntInitRequest): Call<HiResponse<AuthAppAntInitResp>>

    /**
     * Two repository methods use this endpoint, and both go through the hitch proxy.
     */
    @POST
    fun postAuthCallback(@Body request: AuthCallbackRequest): Call<HiResponse<AuthCallbackData>>

    @POST
    fun postAuthProcess(@Body request: AuthProcessRequest): Call<HiResponse<AuthProcessResp>>

    /**
     * Shares AuthProcessResp as its response type with postAuthProcess.
     */
    @POST
    fun postAliInterrFail(@Body failequest: AuthmationAliInterrFailequest): Call<HiResponse<AuthProcessResp>>

    @POST
    fun postSubmitAgreement(@Body request: SubmitAgreementRequest): Call<HiResponse<AuthAgreementSubmitResp>>
}
