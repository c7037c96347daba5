/*
 * Sends an auth-process request for the given transaction, attaching the face id currently held in
 * TencentFaceAuth.
 */
package com.cytavel.facebundle.business.tencent

import com.cytavel.facebundle.net.repository.FaceAuthRepository
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import com.cytavel.facebundle.model.api.AuthProcessRequest

class AuthProcessTask(
    private val transactionId: String
) {

    suspend operator fun invoke() {
        val request = AuthProcessRequest().apply {
            this.transactionId = this@AuthProcessTask.transactionId
            // Creates extInfo only when absent, so the faceId assignment below always has a holder
            // to write into.
            if (extInfo == null) {
                extInfo = AuthProcessExtInfo()
            }
            extInfo?.faceId = TencentFaceAuth.faceId
        }
        FaceAuthRepository.requestAuthProcess(request)
    }
}
