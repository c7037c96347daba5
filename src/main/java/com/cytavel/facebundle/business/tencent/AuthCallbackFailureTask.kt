/*
 * Builds an auth-callback request describing a failed face verification and sends it through
 * FaceAuthRepository.requestAuthCallback when the task is invoked as a suspending function.
 */
package com.cytavel.facebundle.business.tencent

import com.cytavel.facebundle.net.repository.FaceAuthRepository
import com.cytavel.facebundle.model.ResponseData
import com.cytavel.facebundle.model.TencentErrorInfo
import com.cytavel.facebundle.model.TencentResponseData
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.tencent.cloud.huiyansdkface.facelight.api.model.b_2

class AuthCallbackFailureTask(
    private val transactionId: String?,
    private val errorMsg: b_2?
) {

    suspend operator fun invoke() {
        val request = AuthCallbackRequest().apply {
            responseData = ResponseData().apply {
                tencentResponseData = TencentResponseData().apply {
                    this.error = TencentErrorInfo().apply {
                        // With a null errorMsg all four error fields stay null; note that d()
                        // feeds desc and c() feeds reason, not the alphabetical order.
                        this.domain = errorMsg?.a()
                        this.code = errorMsg?.b()
                        this.desc = errorMsg?.d()
                        this.reason = errorMsg?.c()
                    }
                }
            }
            // A null transactionId is sent as an empty one, not rejected.
            this.transactionId = this@AuthCallbackFailureTask.transactionId ?: ""
        }
        // Suspends until the repository call returns; its result is discarded.
        FaceAuthRepository.requestAuthCallback(request)
    }
}
