/*
 * Thin suspending wrapper that forwards a prebuilt callback request to
 * FaceAuthRepository.getAuthCallbackInfo and returns its HiResponse of AuthCallbackData unchanged.
 */
package com.cytavel.facebundle.business.tencent

import com.cytavel.facebundle.net.repository.FaceAuthRepository
import com.cytavel.facebundle.model.AuthCallbackData
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.cytavel.networking.http.core.HiResponse

class CallbackInfoRequest(
    private val request: AuthCallbackRequest
) {

    suspend operator fun invoke(): HiResponse<AuthCallbackData> {
        return FaceAuthRepository.getAuthCallbackInfo(request)
    }
}
