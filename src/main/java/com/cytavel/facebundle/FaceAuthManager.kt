/*
 * Runs face verification. startAuth parses the JSON request, then fetches or reuses an agreement
 * response. It then either opens FaceAuthAct to show the agreement or hands off to a
 * provider-specific launcher through dispatchProvider. When it opens the screen, it stores two
 * Runnables in the shared finishCallback and cancelCallback fields; a later call to dispose or
 * cancel runs one of them and clears both. Status 1 submits the agreement before dispatching,
 * while status 2 dispatches directly. initSdk stores the licence in FaceAuthConfig and installs
 * the SDK with the application context.
 */
package com.cytavel.facebundle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.alipay.face.api.ZIMFacade
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.facebundle.business.aliyun.AliyunFaceAuth
import com.cytavel.facebundle.business.tencent.TencentFaceAuth
import com.cytavel.facebundle.custom.FaceAuthAct
import com.cytavel.facebundle.custom.FaceVerifyLauncher
import com.cytavel.facebundle.net.repository.FaceAuthRepository
import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.CommonInitData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.facebundle.model.api.AuthAgreementRequest
import com.cytavel.facebundle.model.api.SubmitAgreementRequest
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterRouter
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Because this is a singleton, the two callbacks and the click timestamp are process-wide state
 * shared by every caller.
 */
object FaceAuthManager {

    /**
     * Run by dispose: the step to take after the agreement screen finishes, or null when no screen
     * is pending.
     */
    private var finishCallback: Runnable? = null

    /**
     * Run by cancel: reports cancellation to the listener captured by the latest startAuth that
     * opened the agreement screen.
     */
    private var cancelCallback: Runnable? = null

    /**
     * Epoch milliseconds of the last accepted start; it begins at 0, so the first call never
     * counts as a duplicate.
     */
    private var lastClickTime: Long = 0


    /**
     * 初始化
     */
    fun initSdk(context: Context, tencentLicence: String?) {
        // Anything thrown while storing the licence or installing is caught and dropped, so this
        // call never propagates an error.
        try {
            FaceAuthConfig.tencentLicence = tencentLicence
            // Passes the application context, so the install call receives no Activity reference
            // from the caller.
            ZIMFacade.install(context.applicationContext)
        } catch (throwable: Throwable) {
            // ignore
        }
    }

    /**
     * 开始认证
     * @param config 认证配置，包括context等参数
     * @param authListener 认证回调
     */
    fun startAuth(config: FaceAuthConfig, authListener: AuthCallbacks.AuthListener2) {
        LogUtils.logWarning("xxxx FaceAuth start")

        // Checked before parsing, so a repeat within the window fails through onAuthFail without a
        // toast or network request.
        if (isDuplicateClick()) {
            authListener.onAuthFail(errMsg = "请勿频繁点击")
            return
        }

        LogUtils.logWarning("xxxx FaceAuth start json is ${config.data}")
        // A null parse result or an empty transactionId ends the run below.
        val authRequestInfo = JsonUtils2.fromJson(config.data, AuthRequestInfo::class.java)

        // This early return only shows a toast, and only when a context exists; the listener is
        // not called.
        if (authRequestInfo == null || TextUtils.isEmpty(authRequestInfo.transactionId)) {
            config.context?.let {
                HMUIToast.toast(it, "transactionId为空")
            }
            return
        }

        // Runs on the main dispatcher because the steps below start activities and show toasts.
        CoroutineScope(Dispatchers.Main).launch {
            val requestData = authRequestInfo.requestData
            val commonInitData = requestData?.commonInitData

            //先取缓存数据是否存在
            var responseData = commonInitData?.authAgreementResponse

            // A cached agreement response in commonInitData skips the network request; a null
            // response.data leads straight to provider dispatch at the end.
            if (responseData == null) {
                val request = AuthAgreementRequest().apply {
                    transactionId = authRequestInfo.transactionId
                }

                val response = FaceAuthRepository.requestAgreement(request)

                responseData = response.data
            }

            // Stays false on every path that does not open FaceAuthAct, so the provider is
            // dispatched at the end of the coroutine.
            var isJumpAuthorize = false

            // All three checks must pass: url and authItems are present, status is 1 or 2 while
            // retry is not "1", and the top activity is neither the declaration page nor a
            // provider screen. Example: status 2 with retry "1" skips the screen and dispatches
            // directly.
            if (hasAgreementContent(responseData) == true && shouldShowAgreement(
                    responseData,
                    commonInitData
                ) == true && isNotInFaceActivity()
            ) {
                val status = responseData?.status
                if (status == 1) {
                    // The submit-then-dispatch step is deferred until dispose runs; it is stored
                    // before the activity starts, so it is in place when the activity launches.
                    finishCallback = Runnable {
                        submitThenDispatch(authRequestInfo, responseData, config, authListener)
                    }
                    cancelCallback = Runnable {
                        cancelWithLog111(authListener)
                    }

                    // The !! cannot throw, because hasAgreementContent already confirmed
                    // responseData and its url are non-null, and responseData is not reassigned in
                    // between.
                    val detailsUrl = responseData!!.url
                    if (detailsUrl == null) return@launch

                    val intent = Intent(config.context, FaceAuthAct::class.java)
                    val bundle = Bundle()
                    // auth_type "1" marks the branch that submits the agreement; the status 2
                    // branch passes "2".
                    bundle.putString("auth_type", "1")
                    bundle.putString("details_url", detailsUrl)
                    val authItems = responseData.authItems
                    if (authItems != null) {
                        val arr = ArrayList<String>()
                        arr.addAll(authItems)
                        bundle.putStringArrayList("authItems", arr)
                    }

                    requestData?.commonInitData?.faceAuthHeadPortraitImg?.let {
                        bundle.putString("image_url", it)
                    }

                    // Written after the commonInitData image, so the response's
                    // faceAuthHeadPortraitImg wins when both are present.
                    responseData.faceAuthHeadPortraitImg?.let {
                        bundle.putString("image_url", it)
                    }
                    intent.putExtras(bundle)
                    val context = config.context ?: return@launch
                    context.startActivity(intent)
                    isJumpAuthorize = true
                } else if (status == 2) {
                    // Status 2 needs no submission; the deferred step only dispatches to the
                    // provider.
                    finishCallback = Runnable {
                        retryDispatch(authRequestInfo, config, authListener)
                    }
                    cancelCallback = Runnable {
                        cancelWithLog222(authListener)
                    }
                    val detailsUrl = responseData!!.url
                    if (detailsUrl == null) return@launch

                    val intent = Intent(config.context, FaceAuthAct::class.java)
                    val bundle = Bundle()
                    bundle.putString("auth_type", "2")
                    bundle.putString("details_url", detailsUrl)
                    // The order differs from the status 1 branch, but the result is the same: the
                    // response image, when set, overwrites this one.
                    requestData?.commonInitData?.faceAuthHeadPortraitImg?.let {
                        bundle.putString("image_url", it)
                    }
                    val authItems = responseData.authItems
                    if (authItems != null) {
                        val arr = ArrayList<String>()
                        arr.addAll(authItems)
                        bundle.putStringArrayList("authItems", arr)
                    }
                    responseData.faceAuthHeadPortraitImg?.let {
                        bundle.putString("image_url", it)
                    }
                    intent.putExtras(bundle)
                    val context = config.context ?: return@launch
                    context.startActivity(intent)
                    isJumpAuthorize = true
                }
            } else {
                // When no agreement is shown, a declaration page left on top is finished before
                // the provider flow starts.
                val topActivity = ActivityUtils.getTopActivity()
                var activityTag = topActivity?.javaClass?.name ?: ""
                if (activityTag == SecurityCenterRouter.getFaceDeclareActivity() && topActivity != null
                ) {
                    topActivity.finish()
                }
            }
            // Reached whenever the agreement screen was not opened, including when url or
            // authItems is missing.
            if (!isJumpAuthorize) {
                dispatchProvider(authRequestInfo, config.context, authListener)
            }

        }
    }

    /**
     * 根据不同厂商分发请求
     * @param authRequestInfo 认证请求信息
     * @param context 上下文
     * @param authListener 认证回调
     */

    private fun dispatchProvider(
        authRequestInfo: AuthRequestInfo,
        context: Context?,
        authListener: AuthCallbacks.AuthListener2
    ) {

        // Selects a launcher by exact provider string, with two strings mapping to the same
        // launcher; any other value fails with code -10001.
        when (authRequestInfo.provider) {
            "ALI_ANT" -> {
                AliyunFaceAuth.startAuth(context, authRequestInfo, authListener)
            }

            "TENCENT", "HELLOTENCENT" -> {
                TencentFaceAuth.startVerify(context, authRequestInfo, authListener)
                Log.d("facexxxx", "TencentFaceAuthImpl")
            }

            "HELLO_BIO_AUTH" -> {
                FaceVerifyLauncher.startFaceVerify(context, authRequestInfo, authListener)
            }

            else -> {
                authListener.onAuthFail("-10001", "人脸识别方式(${authRequestInfo.provider})不存在")
                Log.d("FaceAuth", "人脸识别方式不存在")
            }
        }

    }

    /**
     * Runs the pending finish step, if any, then clears both callbacks, so a second dispose or a
     * later cancel does nothing.
     */
    fun dispose() {
        this.finishCallback?.run()
        finishCallback = null
        cancelCallback = null
    }

    /**
     * Mirrors dispose: it runs the cancel step, which reports failure to the listener, and clears
     * both fields so the finish step can no longer run.
     */
    fun cancel() {
        this.cancelCallback?.run()
        cancelCallback = null
        finishCallback = null
    }

    /**
     * Example: a start at t=10000 sets lastClickTime. A call at t=13000 gives 3000 < 3200 and is
     * rejected without updating the timestamp, while a call at t=13300 passes and becomes the new
     * reference.
     */
    private fun isDuplicateClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        val isDuplicate = currentTime - lastClickTime < 3200
        if (!isDuplicate) {
            lastClickTime = System.currentTimeMillis()
        }

        return isDuplicate
    }

    /**
     * Returns false when the top activity is the declaration page or its class name contains
     * either provider UI package prefix; with no top activity, the name is empty and the result is
     * true.
     */
    private fun isNotInFaceActivity(): Boolean {
        val currentActivity = ActivityUtils.getTopActivity()
        val activityName = currentActivity?.javaClass?.name ?: ""
        // 检查是否在认证声明页面
        if (activityName == SecurityCenterRouter.getFaceDeclareActivity()) {
            return false
        }
        // 检查是否在各厂商的人脸认证页面
        return !(activityName.contains("com.webank.facelight.ui") || activityName.contains("com.alibaba.security.biometrics"))
    }

    private fun shouldShowAgreement(
        responseData: AuthAgreementResp?,
        commonInitData: CommonInitData?
    ): Boolean {
        val status = responseData?.status
        // retry "1" suppresses the agreement even for status 1 or 2; a null commonInitData counts
        // as not retrying.
        return (status == 1 || status == 2) && commonInitData?.retry != "1"
    }

    private fun hasAgreementContent(responseData: AuthAgreementResp?): Boolean {
        // Only non-null url and authItems are required, so an empty authItems list still counts as
        // content.
        return responseData != null && responseData.authItems != null && responseData.url != null
    }

    /**
     * Installed as cancelCallback by the status 2 branch; it sends the same message as the other
     * helper and differs only in its log line.
     */
    private fun cancelWithLog222(authListener: AuthCallbacks.AuthListener2) {
        Log.i("xxxx,", "onAuthFail is called/222")
        authListener.onAuthFail(errMsg = "取消人脸识别")
    }

    /**
     * Installed as cancelCallback by the status 1 branch.
     */
    private fun cancelWithLog111(authListener: AuthCallbacks.AuthListener2) {
        Log.i("xxxx,", "onAuthFail is called/111")
        authListener.onAuthFail(errMsg = "取消人脸识别")
    }

    /**
     * Deferred step for status 2; it reads config.context at the moment dispose runs it.
     */
    private fun retryDispatch(
        authRequestInfo: AuthRequestInfo,
        config: FaceAuthConfig,
        authListener: AuthCallbacks.AuthListener2
    ) {
        dispatchProvider(authRequestInfo, config.context, authListener)
    }

    private fun submitThenDispatch(
        authRequestInfo: AuthRequestInfo,
        responseData: AuthAgreementResp?,
        config: FaceAuthConfig,
        authListener: AuthCallbacks.AuthListener2
    ) {
        // 去授权请求
        LogUtils.logWarning("xxxx 去授权请求submitAuthAgreementService")
        // Launches its own main-thread coroutine, so dispose returns before the submission
        // finishes.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val request = SubmitAgreementRequest().apply {
                    transactionId = authRequestInfo.transactionId
                    // ver echoes the version from the agreement response, or is null when that
                    // response was null.
                    ver = responseData?.ver
                }

                val response = FaceAuthRepository.submitAgreement(request)

                // Only a successful response with status 1 shows the confirmation toast; every
                // other outcome is silent.
                if (response.isSuccess) {
                    val submitData = response.data
                    val status = submitData?.status

                    if (status == 1) {
                        //授权成功
                        config.context?.let {
                            HMUIToast.toast(it, "人脸验证授权成功")
                        }
                    }
                }

            } catch (throwable: Throwable) {
                // ignore
            }
            // Placed outside the try, so the provider flow starts whether the submission
            // succeeded, returned another status, or threw.
            dispatchProvider(authRequestInfo, config.context, authListener)
        }

    }
}
