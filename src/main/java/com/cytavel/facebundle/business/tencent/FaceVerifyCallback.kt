/*
 * Receives the face SDK's a_2 callbacks for one verification attempt and turns the outcome into
 * backend calls, listener events and log events via TencentFaceAuth. The no-argument a() starts
 * the WbCloudFaceVerifySdk flow and routes its result into handleVerifyResult, while a(b_2?)
 * handles its failure case directly. Both paths clear TencentFaceAuth.inService first, and which
 * backend call follows depends on videoMode, hasFaceId and the weak-network flag.
 */
package com.cytavel.facebundle.business.tencent

import android.content.Context
import android.util.Log
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.TencentRequestData
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.api.callback.a_2
import com.tencent.cloud.huiyansdkface.facelight.api.model.b_2
import com.tencent.cloud.huiyansdkface.facelight.api.model.c_2

class FaceVerifyCallback(
    private val context: Context,
    private val tencentData: TencentRequestData,
    private val requestInfo: AuthRequestInfo
) : a_2 {

    override fun a() {
        Log.i("facexxxx,", "初始化人脸验证SDK并进行人脸验证onLoginSuccess")
        // The lambda hands the constructor's data to the companion handler, which holds no
        // instance state of its own.
        WbCloudFaceVerifySdk.a().a(context) { result ->
            handleVerifyResult(tencentData, context, requestInfo, result)
        }
    }

    override fun a(result: b_2?) {
        Log.i("facexxxx,", "初始化人脸验证SDK并进行人脸验证onLoginFailed错误码${result?.b()}, 原因：${result?.c()}")
        TencentFaceAuth.inService = false
        // Dispatch runs before the failure event is reported; the raw result's toString becomes
        // the event detail.
        TencentFaceAuth.dispatchResult(TencentFaceAuth.hasFaceId, result, requestInfo.transactionId)
        TencentFaceAuth.reportAuthEvent(context, requestInfo, AuthPageUbtLogValues.FACE_AUTH_FAILURE, result.toString())
    }

    companion object {

        private fun handleVerifyResult(
            tencentData: TencentRequestData,
            context: Context,
            requestInfo: AuthRequestInfo,
            result: c_2?
        ) {
            // inService is cleared before the null check, so a null result ends the attempt
            // silently, with no listener call or event.
            TencentFaceAuth.inService = false
            if (result == null) {
                return
            }
            if (result.a()) {
                val resultInfo = result.c()
                val faceImageCode = resultInfo?.c() ?: ""
                var willCode = ""
                var willMsg = ""
                val isUploadImage = tencentData.uploadImage
                // Every mode except 2 takes willCode and willMsg from a() and b(). For example,
                // mode 1 sends them with an empty faceMsg and videoSrc, while mode 3 sends all
                // four values.
                if (tencentData.videoMode != 2) {
                    willCode = resultInfo?.a() ?: ""
                    willMsg = resultInfo?.b() ?: ""
                }
                var videoSrc = ""
                var faceMsg = ""
                if (tencentData.videoMode == 2
                    || tencentData.videoMode == 3
                ) {
                    faceMsg = resultInfo?.d() ?: ""
                    videoSrc = resultInfo?.e() ?: ""
                    if (tencentData.videoMode == 2) {
                        if (faceMsg.isBlank()) { // 模式 2 且无 faceMsg 时改用 willCode/willMsg
                            willCode = resultInfo?.a() ?: ""
                            willMsg = resultInfo?.b() ?: ""
                            // Clearing videoSrc keeps a video path from being sent with the
                            // fallback codes.
                            videoSrc = ""
                        }
                    }
                }
                // With a faceId the collected codes are unused and startAuthProcess runs;
                // otherwise the weak-network flag picks uploadFaceData or checkAuthData, called
                // with identical arguments.
                if (TencentFaceAuth.hasFaceId) {
                    Log.d("facexxxx", "checkAuthDataStandardWithRetry")
                    TencentFaceAuth.startAuthProcess(context, TencentFaceAuth.faceId, requestInfo)
                } else {
                    if (TencentFaceAuth.isWeakNetworkEnabled()) {
                        TencentFaceAuth.uploadFaceData(context, willCode, willMsg,
                                faceImageCode, requestInfo, isUploadImage, faceMsg,videoSrc)
                    } else {
                        TencentFaceAuth.checkAuthData(context, willCode, willMsg, faceImageCode,
                                requestInfo, isUploadImage, faceMsg,videoSrc)
                    }
                }
                Log.d("facexxxx", "checkAuthData.end...")
                // The success event is reported whichever of the three calls ran, right after it
                // returns.
                TencentFaceAuth.reportAuthEvent(context, requestInfo, AuthPageUbtLogValues.FACE_AUTH_SUCCESS)
            } else { // 人脸动作验证失败
                TencentFaceAuth.listener?.onAuthFail(
                        errCode = result.b().b(),
                        errMsg = result.b().d()
                )
                TencentFaceAuth.dispatchResult(TencentFaceAuth.hasFaceId, result.b(), requestInfo.transactionId)
                // 日志统计
                val event = if (result.b().b() == "41000") {
                    AuthPageUbtLogValues.FACE_AUTH_USER_CANCEL
                } else {
                    AuthPageUbtLogValues.FACE_AUTH_FAILURE
                }
                TencentFaceAuth.reportAuthEvent(context, requestInfo, event, result.b().b())
            }
        }
    }
}
