/*
 * Runs a face verification through the Tencent cloud face SDK and passes the server's verdict to a
 * listener. startVerify stores the listener and context and asks for camera permission.
 * openCloudFaceService builds the SDK input Bundle from the request data and passes it to the SDK
 * with a FaceVerifyCallback. Results come back through dispatchResult, uploadFaceData,
 * startAuthProcess or checkAuthData, which send the face data or faceId to the backend on
 * Dispatchers.IO and then switch to the main thread to close the loading dialog and call
 * onAuthSuccess or onAuthFail. Because this is a singleton, the listener, dialog, context and
 * faceId flags are shared by every call, so startVerify must run first for results to reach the
 * right listener and Activity.
 */
package com.cytavel.facebundle.business.tencent

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.facebundle.AuthCallbacks
import com.cytavel.facebundle.model.AuthCallbackData
import com.cytavel.facebundle.model.AuthProcessResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.facebundle.model.ResponseData
import com.cytavel.facebundle.model.TencentRequestData
import com.cytavel.facebundle.model.TencentResponseData
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.permission.CameraPermissionRequester
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues
import com.cytavel.facebundle.ubt.AuthUbt
import com.cytavel.facebundle.ubt.event.AuthEvent
import com.cytavel.facebundle.util.UbtLogUtil
import com.cytavel.facebundle.net.repository.FaceAuthRepository
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.json.HMNetManager
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.api.model.b_2
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.HttpException
import java.net.SocketTimeoutException
import org.json.JSONException
import org.json.JSONObject

/**
 * Being an object, its state outlives one verification, and a second startVerify replaces the
 * listener and context of the first.
 */
object TencentFaceAuth : LoadingView2, AuthCallbacks {
    //传递回调监听
    var listener: AuthCallbacks.AuthListener2? = null
        /**
         * Only startVerify assigns it. Every result path reads it with a safe call, so while it is
         * null the outcome is silently dropped.
         */
        private set

    //弹窗相关
    private var loadingDialog: HMUILoadingDialog? = null
    /**
     * Read by showLoading, which needs a non-finishing Activity here. The reference stays after a
     * verification ends until the next startVerify replaces it.
     */
    private var activityContext: Context? = null

    //服务状态
    internal var inService: Boolean = false

    //faceId相关
    internal var hasFaceId: Boolean = false
    /**
     * Filled in openCloudFaceService from commonInitData, with "" when that is absent. hasFaceId
     * is true exactly when the value is non-empty, and that flag picks the InputData constructor
     * and whether simple mode is set.
     */
    internal var faceId: String = ""

    /**
     * 腾讯SDK初始化
     */
    fun startVerify(context: Context?, data: AuthRequestInfo, listener: AuthCallbacks.AuthListener2) {
        Log.d("facexxxx", "腾讯start")

        // Listener and context are stored before the null check, so with a null context nothing is
        // started here, yet the listener is still replaced.
        this.listener = listener
        this.activityContext = context
        context?.let { ctx ->
            CameraPermissionRequester(ctx, PermissionCallback(ctx, data, ctx)).requestCameraPermission()
        }
    }

    /**
     * 校验身份
     */
    internal fun openCloudFaceService(context: Context, data: AuthRequestInfo) {
        Log.i("facexxxx,", "openCloudFaceService执行")
        //从后台获取faceId
        faceId = data.requestData?.commonInitData?.faceId ?: ""
        hasFaceId = !faceId.isNullOrEmpty()
        val mode = FaceVerifyStatus.Mode.GRADE
        // Without tencentRequestData the method returns before touching inService, so nothing
        // starts and the listener is not called from here.
        val tencentRequestData: TencentRequestData = data.requestData?.tencentRequestData ?: return

        //防抖动
        if (inService) {
            Log.i("facexxxx,", "already in Service!No more clicks!")
            return
        }
        inService = true


        val bundle = Bundle()

        //设置传入参数
        // faceId 人脸核身唯一标识
        // orderNo 本次核身唯一订单号
        // appId 腾讯云APPID
        // version SDK版本号
        // nonce 签名使用的随机字符串
        // userId 用户账号ID
        // sign 本次核身签名
        // mode 采集模式
        // licence SDK授权
        val tencentLicence: String = FaceAuthConfig.tencentLicence ?: "YOUR_TENCENT_LICENCE"

        // With a faceId, the nine-argument InputData takes it first. Without one, the
        // eight-argument form is used and the bundle also gets isSimpleMode.
        val inputData = if (hasFaceId) {
            WbCloudFaceVerifySdk.InputData(
                faceId, tencentRequestData.orderNo,
                tencentRequestData.appId, tencentRequestData.version,
                tencentRequestData.nonce, tencentRequestData.userId,
                tencentRequestData.sign, mode, tencentLicence
            )
        } else {
            WbCloudFaceVerifySdk.InputData(
                tencentRequestData.orderNo,
                tencentRequestData.appId, tencentRequestData.version,
                tencentRequestData.nonce, tencentRequestData.userId,
                tencentRequestData.sign, mode, tencentLicence
            )
        }
        bundle.putSerializable("inputData", inputData)

        // 没有faceId时设置为简易模式
        if (!hasFaceId) bundle.putBoolean("isSimpleMode", true)

        //页面适配白天模式
        bundle.putString("colorMode", "white")
        // Example: videoMode 0 puts videoUpload=false and returnVideo=false; 1 puts only
        // videoUpload=true; 2 or 3 puts both as true plus userPublicKey and userAESIv. Any other
        // value adds none of these keys.
        when (tencentRequestData.videoMode) {
            0 -> putVideoExtras(bundle, tencentRequestData, false, false, false)
            1 -> putVideoExtras(bundle, tencentRequestData, true, false, false)
            2, 3 -> putVideoExtras(bundle, tencentRequestData, true, true, true)
        }

        // Reported before the SDK call is tried. If that call throws, the catch adds a failure
        // event carrying the exception text.
        reportAuthEvent(context, data, AuthPageUbtLogValues.FACE_AUTH_START_SUCCESS)
        // 初始化人脸验证SDK并进行人脸验证
        try {
            WbCloudFaceVerifySdk.a().a(
                context, bundle,
                FaceVerifyCallback(context, tencentRequestData, data)
            )
        } catch (e: Exception) {
            Log.i("facexxxx,", "初始化人脸验证SDK并进行人脸验证Exception")
            // Clearing inService lets the user start again. The listener is not called here, so
            // this failure shows only in the log and the event report.
            inService = false
            HbLogger.log("weBank: ${e.message}")
            reportAuthEvent(context, data, AuthPageUbtLogValues.FACE_AUTH_START_FAILURE, e.toString())
        }
    }

    /**
     * Either branch starts a fresh IO scope, tied to no lifecycle, and returns at once. Success
     * runs AuthProcessTask with logMessage, where null becomes "". Failure runs
     * AuthCallbackFailureTask with the raw logMessage and the SDK result.
     */
    internal fun dispatchResult(success: Boolean, faceVerifyResult: b_2?, logMessage: String?) {
        if (success) {
            CoroutineScope(Dispatchers.IO).launch {
                AuthProcessTask(logMessage ?: "")()
            }
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                AuthCallbackFailureTask(logMessage, faceVerifyResult)()
            }
        }
    }

    /**
     * Matches the HMNetManager type string exactly against "2G" and "3G". Any other value counts
     * as fast, and only a slow network allows the single retry in retryAuth.
     */
    internal fun isSlowNetwork(context: Context): Boolean {
        val networkType = HMNetManager.getNetworkType(context)
        // 2G、3G视为弱网
        val slowNetworks = arrayOf("2G", "3G")
        return slowNetworks.contains(networkType)
    }

    internal fun uploadFaceData(
        context: Context, identifyStr: String,
        encryptAESKey: String, userEncryptAESKey: String, authRequestInfo: AuthRequestInfo,
        isReturnVideo: Boolean, userImageString: String, userVideoString: String
    ) {
        // showLoading builds a dialog, so this must be called on the main thread; only the upload
        // itself moves to IO.
        showLoading()
        CoroutineScope(Dispatchers.IO).launch {
            uploadFaceDataBlock(context, authRequestInfo, identifyStr, encryptAESKey, userImageString, userVideoString, isReturnVideo, userEncryptAESKey)
        }
    }

    /**
     * 根据faceId请求后台核验流程
     */
    internal fun startAuthProcess(context: Context, faceId: String, requestData: AuthRequestInfo) {
        showLoading()
        // A new IntRef starts the retry count at 0 for each fresh submission.
        executeApiWithRetry(requestData, faceId, context, Ref.IntRef())
    }

    /**
     * 提交核验数据至后台
     */
    internal fun checkAuthData(
        context: Context,
        encryptAESKey: String,
        identifyStr: String,
        userImageString: String,
        requestData: AuthRequestInfo,
        isReturnVideo: Boolean,
        userVideoString: String,
        userEncryptAESKey: String
    ) {
        Log.d("facexxxx", "checkAuthData--腾讯")

        // 开始加载动画
        showLoading()
        val retryCount = Ref.IntRef()
        // isReturnVideo is passed as uploadImage, so it decides whether the image string goes into
        // the request.
        executeApiWithRetry(requestData, encryptAESKey, identifyStr, userVideoString, userEncryptAESKey, isReturnVideo, userImageString, context, retryCount)
    }

    private fun putVideoExtras(bundle: Bundle, tencentRequestData: TencentRequestData, videoUpload: Boolean, returnVideo: Boolean, videoPublicKey: Boolean) {
        bundle.putBoolean("videoUpload", videoUpload)
        bundle.putBoolean("returnVideo", returnVideo)

        // Only videoMode 2 and 3 reach this branch.
        if (videoPublicKey) {
            bundle.putString("userPublicKey", tencentRequestData.videoPublicKey)
            bundle.putString("userAESIv", tencentRequestData.videoEncryptIV)
        }
    }

    private fun executeApiWithRetry(
        requestData: AuthRequestInfo,
        faceId: String,
        context: Context,
        retryCount: Ref.IntRef // 记录重试次数
    ) {
        // Each attempt uses a new scope that nothing cancels, so the request keeps running even if
        // the page is closed.
        CoroutineScope(Dispatchers.IO).launch {
            val request = AuthProcessRequest().apply {
                transactionId = requestData.transactionId
                // Makes sure extInfo exists before the faceId is written into it.
                if (extInfo == null) extInfo = AuthProcessExtInfo()
                extInfo?.faceId = faceId
            }

            try {
                // withTimeoutOrNull cancels the call after 20000 ms and yields null. A slow server
                // therefore takes the timeout branch instead of the catch.
                val responseHandler = withTimeoutOrNull(20000L) {
                    AuthApi.authProcess(request)
                }

                if (responseHandler != null) {
                    // The handlers touch the dialog and the listener, so they run on Main.
                    withContext(Dispatchers.Main) {
                        handleAuthResponse(context, responseHandler, requestData)
                    }
                } else {
                    // 20秒未响应的超时处理
                    withContext(Dispatchers.Main) {
                        handleAuthTimeout(context, requestData)
                    }
                }
            } catch (e: Exception) {
                // 失败时提示异常并按次数重试
                val failMsg = e.message
                // Shared box: showAuthFailure writes the failure code into it and retryAuth reads
                // it as the code it reports.
                val finalMsg = Ref.ObjectRef<Any?>()

                // Runs as a child coroutine on IO, alongside the switch to Main below.
                launch {
                    showAuthFailure(e, finalMsg, context, requestData, failMsg)
                }

                withContext(Dispatchers.Main) {
                    // The same IntRef is handed on, so the count survives when the request is
                    // launched again.
                    retryAuth(context, e, retryCount, finalMsg, requestData, faceId)
                }
            }
        }
    }

    /**
     * Same timeout and retry pattern as the faceId overload, but it posts the encrypted face data
     * to the callback endpoint.
     */
    internal fun executeApiWithRetry(
        requestData: AuthRequestInfo,
        enAESKey: String,
        identify: String,
        userVideoString: String,
        userEncryptKey: String,
        uploadImage: Boolean,
        userImage: String,
        context: Context,
        retryCount: Ref.IntRef // 记录重试次数
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val request = AuthCallbackRequest().apply {
                responseData = ResponseData().apply {
                    tencentResponseData = TencentResponseData().apply {
                        encryptAESKey = enAESKey
                        this.identifyStr = identify
                        this.userVideoString = userVideoString
                        this.userEncryptAESKey = userEncryptKey
                        // When uploadImage is false, userImageString keeps the default from
                        // TencentResponseData.
                        if (uploadImage) {
                            this.userImageString = userImage
                        }
                    }
                }
                // transactionId is copied as is here, while uploadFaceDataBlock replaces null with
                // "".
                transactionId = requestData.transactionId
            }


            Log.d("facexxxx", "request")

            try {
                val responseHandler = withTimeoutOrNull(20000L) {
                    AuthApi.callback(request)
                }

                if (responseHandler != null) {
                    withContext(Dispatchers.Main) {
                        handleCallbackResponse(context, responseHandler, requestData)
                    }
                } else {
                    // 20秒未响应的超时处理
                    Log.d("facexxxx", "超时异常，请求超过20秒未响应")
                    withContext(Dispatchers.Main) {
                        handleCallbackTimeout(context, requestData)
                    }
                }
            } catch (e: Exception) {
                // 失败时提示异常并按次数重试
                val failMsg = e.message
                val finalMsg = Ref.ObjectRef<Any?>()

                launch {
                    showCallbackFailure(e, finalMsg, context, requestData, failMsg)
                }

                withContext(Dispatchers.Main) {
                    // Every payload field is forwarded so that a retry can build the same request
                    // again.
                    retryCallback(context, e, retryCount, finalMsg, requestData, enAESKey, identify, userVideoString, userEncryptKey, uploadImage, userImage)
                }
            }
        }
    }

    /**
     * Example: a config value of {"enable":true} gives true. A missing or empty value, JSON
     * without "enable", or text that is not a JSON object gives false.
     */
    fun isWeakNetworkEnabled(): Boolean {
        val aBTest = ConfigCenterManager.getAbTweaks().getModuleTweak("hitch")
        val jsonString = aBTest.getString("isopen_face_weaknet", null)

        val isEnable = if(jsonString == null || TextUtils.isEmpty(jsonString)){
            false
        }else {
            var isEnable = false
            try {
                val jsonObject = JSONObject(jsonString)
                isEnable = jsonObject.optBoolean("enable")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            isEnable
        }
        Log.i("facexxxx", "isEnable$isEnable")
        return isEnable
    }

    /**
     * Each event is tagged with provider TENCENT and the current time in milliseconds as text.
     * errorMsg stays empty unless a failure passes one.
     */
    internal fun reportAuthEvent(context: Context, requestData: AuthRequestInfo, authPageEvent: AuthEvent, errorMsg: String = "") {
        AuthUbt.onEvent(
            context, authPageEvent,
            "additionType" to "人脸识别",
            "additionValue" to UbtLogUtil.formatLog(
                hashMapOf(
                    "authMethod" to requestData.authMethod,
                    "transactionId" to requestData.transactionId,
                    "provider" to "TENCENT",
                    "time" to "" + System.currentTimeMillis(),
                    "errorMsg" to errorMsg
                ) as Map<String, Any>
            )
        )
    }


    /**
     * Runs inside the caller's IO coroutine. Any exception from the repository ends on Main with
     * the dialog closed and onAuthFail getting only errMsg, with no code.
     */
    private suspend fun uploadFaceDataBlock(
        context: Context, authRequestInfo: AuthRequestInfo, identifyStr: String, encryptAESKey: String,
        userImageString: String, userVideoString: String, isReturnVideo: Boolean, userEncryptAESKey: String
    ) {
        // On a weak network the data goes once, without the 20-second limit and the retry.
        val request = AuthCallbackRequest().apply {
            responseData = ResponseData().apply {
                tencentResponseData = TencentResponseData().apply {
                    this.encryptAESKey = encryptAESKey
                    this.identifyStr = identifyStr
                    this.userVideoString = userVideoString
                    this.userEncryptAESKey = userEncryptAESKey
                    if (isReturnVideo) {
                        this.userImageString = userImageString
                    }
                }
            }
            // A null transactionId is sent as "".
            transactionId = authRequestInfo.transactionId ?: ""
        }
        try {
            val response = FaceAuthRepository.requestAuthCallback(request)
            withContext(Dispatchers.Main) {
                handleCallbackResponse(context, response, authRequestInfo)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                hideLoading()
                listener?.onAuthFail(errMsg = "bio.auth.callback/接口异常:${e.message}")
            }
        }
    }

    private fun handleAuthResponse(context: Context, response: HiResponse<AuthProcessResp>, requestData: AuthRequestInfo) {
        // Closing the dialog first means it goes away in both branches.
        hideLoading()
        // Only authStatus 1 is a pass; a failed request or any other status fails with the code.
        if (response.isSuccess && response.data?.authStatus == AuthProcessResp.AUTH_PROCESS_SUCCEED) {
            listener?.onAuthSuccess()
            reportAuthEvent(context, requestData, AuthPageUbtLogValues.FACE_AUTH_SERVER_SUCCESS)
        } else {
            // The response code goes as text, with the server message or a default prompt when msg
            // is null.
            listener?.onAuthFail(response.code.toString(), response.msg ?: "认证失败请重试")
            reportAuthEvent(context, requestData, AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE, response.code.toString())
        }
    }

    private fun handleCallbackResponse(context: Context, response: HiResponse<AuthCallbackData>, requestData: AuthRequestInfo) {
        hideLoading()
        // Pass requires both isSuccess and authStatus equal to AuthCallbackData.AUTH_SUCCESS. Null
        // data or any other status fails with the response code.
        if (response.isSuccess && response.data?.authStatus == AuthCallbackData.AUTH_SUCCESS) {
            listener?.onAuthSuccess()
            reportAuthEvent(context, requestData, AuthPageUbtLogValues.FACE_AUTH_SERVER_SUCCESS)
        } else {
            listener?.onAuthFail(response.code.toString(), response.msg ?: "认证失败请重试")
            reportAuthEvent(context, requestData, AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE, response.code.toString())
        }
    }

    private fun handleAuthTimeout(context: Context, requestData: AuthRequestInfo) {
        hideLoading()
        // No code is passed on a timeout, only the message. The event records "timeout" as its
        // reason.
        listener?.onAuthFail(errMsg = "网络不给力,请切换网络重试")
        reportAuthEvent(context, requestData, AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE, "timeout")
    }

    /**
     * Callback timeouts reuse the same handling and the same event.
     */
    private fun handleCallbackTimeout(context: Context, requestData: AuthRequestInfo) = handleAuthTimeout(context, requestData)

    /**
     * Puts the failure's code (the HTTP status, else -1) where the retry reads it and reports the
     * failure.
     */
    private fun showAuthFailure(e: Exception, finalMsg: Ref.ObjectRef<Any?>, context: Context, requestData: AuthRequestInfo, failMsg: String?) {
        finalMsg.element = (e as? HttpException)?.code() ?: -1
        // When the exception has no message, its toString text is reported instead.
        reportAuthEvent(context, requestData, AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE, failMsg ?: e.toString())
    }

    private fun showCallbackFailure(e: Exception, finalMsg: Ref.ObjectRef<Any?>, context: Context, requestData: AuthRequestInfo, failMsg: String?) =
        showAuthFailure(e, finalMsg, context, requestData, failMsg)

    /**
     * As CallbackRetryTask does for the callback: one retry on a slow network after a socket
     * timeout, else the failure goes to the listener.
     */
    private fun retryAuth(context: Context, e: Exception, retryCount: Ref.IntRef, finalMsg: Ref.ObjectRef<Any?>, requestData: AuthRequestInfo, faceId: String) {
        // Example: on "3G" with a SocketTimeoutException and count 0, count becomes 1 and the
        // request is launched again with the same IntRef. If that attempt also fails, count 1
        // blocks another retry. Any other exception type, or a fast network, fails at once. The
        // dialog stays open during a retry because hideLoading is skipped.
        if (isSlowNetwork(context) && e is SocketTimeoutException && retryCount.element < 1) {
            retryCount.element++
            executeApiWithRetry(requestData, faceId, context, retryCount)
            return
        }
        hideLoading()
        // Count 1 means a retry already ran, so the user sees the network prompt. Otherwise the
        // message names the endpoint and the exception.
        val message = if (retryCount.element == 1) "网络不给力,请切换网络重试" else "bio.auth.process/接口异常:${e.message}"
        // finalMsg holds the HTTP status or -1, passed as text for the code.
        listener?.onAuthFail(finalMsg.element?.toString(), message)
    }

    @Suppress("UNCHECKED_CAST")
    private fun retryCallback(
        context: Context, e: Exception, retryCount: Ref.IntRef, finalMsg: Ref.ObjectRef<Any?>, requestData: AuthRequestInfo,
        enAESKey: String, identify: String, userVideoString: String, userEncryptKey: String, uploadImage: Boolean, userImage: String
    ) {
        // The unchecked cast matches what showAuthFailure stores, an Int. The task is built and
        // invoked at once on Main.
        CallbackRetryTask(context, e, retryCount, finalMsg as Ref.ObjectRef<Int?>, requestData, enAESKey, identify,
            userVideoString, userEncryptKey, uploadImage, userImage)()
    }

    override fun hideLoading() {
        // Only a dialog that is still showing is dismissed and dropped. A dialog the user already
        // cancelled keeps its reference until the next showLoading replaces it.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    override fun showLoading() {
        try {
            val context = this.activityContext
            // activityContext must be an Activity. Any other Context makes the cast throw, the
            // catch logs it, and no dialog appears.
            if (context != null && !(context as Activity).isFinishing) {
                //弹出加载
                loadingDialog = HMUILoadingDialog.Builder(context)
                    .build()?.apply {
                        //点击外部及返回键可取消
                        setCanceledOnTouchOutside(true)
                        // Because the dialog is cancelable, the user can close it while the
                        // request goes on, and the result still reaches the listener.
                        setCancelable(true)
                        show()
                    }
            }
        } catch (e: Exception) {
            HbLogger.log(e.message)
        }
    }


}
