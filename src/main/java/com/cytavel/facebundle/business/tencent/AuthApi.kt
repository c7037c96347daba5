package com.cytavel.facebundle.business.tencent

import com.cytavel.facebundle.model.AuthCallbackData
import com.cytavel.facebundle.model.AuthProcessResp
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.net.repository.FaceAuthRepository
import com.cytavel.networking.http.core.HiResponse

/**
 * The two server calls of the Tencent flow: bio.auth.process (a verification with a faceId) and
 * bio.auth.callback (the SDK's data), the latter throwing on a network failure so the caller can
 * retry.
 */
object AuthApi {
    suspend fun authProcess(request: AuthProcessRequest): HiResponse<AuthProcessResp> =
        FaceAuthRepository.requestAuthProcess(request)

    suspend fun callback(request: AuthCallbackRequest): HiResponse<AuthCallbackData> =
        CallbackInfoRequest(request)()
}
