/*
 * Suspend wrappers that each get a proxy from FaceAuthClient, build one Call and await its
 * HiResponse, so they must run inside a coroutine. Each request goes out on a freshly created
 * proxy. Only the auth-callback methods take an optional ApiCallback, which is passed to the await
 * helper.
 */
package com.cytavel.facebundle.net.repository

import com.cytavel.facebundle.net.FaceAuthClient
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
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.networking.http.core.awaitApiResult
import com.cytavel.networking.http.core.awaitHiResponse

object FaceAuthRepository {

    suspend fun requestAgreement(request: AuthAgreementRequest): HiResponse<AuthAgreementResp> {
        val call = FaceAuthClient.getPlatformApi().postAgreement(request)
        return call.awaitHiResponse()
    }

    suspend fun requestAppAntInit(request: AuthAppAntInitRequest): HiResponse<AuthAppAntInitResp> {
        val call = FaceAuthClient.getPlatformApi().postAppAntInit(request)
        return call.awaitHiResponse()
    }

    /**
     * The callback defaults to null and is handed straight to awaitHiResponse along with the Call.
     */
    suspend fun requestAuthCallback(
        request: AuthCallbackRequest,
        callback: ApiCallback? = null
    ): HiResponse<AuthCallbackData> {
        val call = FaceAuthClient.getHitchApi().postAuthCallback(request)
        return call.awaitHiResponse(callback)
    }

    suspend fun requestAuthProcess(request: AuthProcessRequest): HiResponse<AuthProcessResp> {
        val call = FaceAuthClient.getPlatformApi().postAuthProcess(request)
        return call.awaitHiResponse()
    }

    suspend fun requestAliInterrFail(failequest: AuthmationAliInterrFailequest): HiResponse<AuthProcessResp> {
        val call = FaceAuthClient.getPlatformApi().postAliInterrFail(failequest)
        return call.awaitHiResponse()
    }

    suspend fun submitAgreement(request: SubmitAgreementRequest): HiResponse<AuthAgreementSubmitResp> {
        val call = FaceAuthClient.getPlatformApi().postSubmitAgreement(request)
        return call.awaitHiResponse()
    }


    /**
     * Uses the same endpoint and request as requestAuthCallback, but awaits with awaitApiResult
     * and four false flags instead of awaitHiResponse. Its result and error handling therefore
     * follow that helper.
     */
    suspend  fun getAuthCallbackInfo(
        request: AuthCallbackRequest,
        callback: ApiCallback? = null
    ): HiResponse<AuthCallbackData> {
        android.util.Log.d("facexxxx", "执行getAuthCallbackInfoWithException")
        val call = FaceAuthClient.getHitchApi().postAuthCallback(request)
        return call.awaitApiResult(callback, false, false, false, false)
    }
}
