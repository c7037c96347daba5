/*
 * Handles an exception from the auth-callback call: it retries once via
 * TencentFaceAuth.executeApiWithRetry, or hides loading and reports failure to the listener.
 * retryCount and errorCode are shared Ref holders, so the increment made here is seen by the
 * caller and by the next attempt.
 */
package com.cytavel.facebundle.business.tencent

import android.content.Context
import android.util.Log
import com.cytavel.facebundle.model.AuthRequestInfo
import java.net.SocketTimeoutException
import kotlin.jvm.internal.Ref

class CallbackRetryTask(
    private val context: Context,
    private val exception: Exception,
    private val retryCount: Ref.IntRef,
    private val errorCode: Ref.ObjectRef<Int?>,
    private val info: AuthRequestInfo,
    private val enAESKey: String,
    private val identify: String,
    private val userVideoString: String,
    private val userEncryptKey: String,
    private val uploadImage: Boolean,
    private val userImage: String
) {

    operator fun invoke() {
        try {
            // Retry happens only on a slow network with a socket timeout while the count is below
            // 1; once the count is 1, every later timeout takes the failure branch.
            val retry = TencentFaceAuth.isSlowNetwork(context)
                    && exception is SocketTimeoutException && retryCount.element < 1

            if (retry) {
                retryCount.element++
                Log.d("facexxxx", "errorcode:${errorCode.element}--------重试----------")
                TencentFaceAuth.executeApiWithRetry(
                    info, enAESKey, identify, userVideoString,
                    userEncryptKey, uploadImage, userImage, context, retryCount
                )
            } else {
                TencentFaceAuth.hideLoading()
                // A count of 1 means the single retry was spent, so the switch-network hint
                // replaces the exception message.
                val message = if (retryCount.element == 1) {
                    "网络不给力,请切换网络重试"
                } else {
                    "bio.auth.callback/接口异常:${exception.message}"
                }
                TencentFaceAuth.listener?.onAuthFail(
                    errCode = errorCode.element?.toString(),
                    errMsg = message
                )
            }
        } catch (e: Throwable){
            // Throwables are swallowed after hiding the loading view.
            TencentFaceAuth.hideLoading()
        }
    }
}
