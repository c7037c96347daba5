/*
 * Runs a face-verification flow as a singleton. startAuth sends the device meta info and a
 * transaction id to the server to get a certify id. It then passes that id to ZIMFacade's verify,
 * and processResponse sends the SDK's result back to the server, which decides success or failure
 * on the listener. Each outcome is recorded as a tracking event through logEvent. State persists
 * between calls: the meta info is cached after its first fetch, the context is held weakly, and
 * the dialog is kept from showLoading until hideLoading.
 */
package com.cytavel.facebundle.business.aliyun

import android.app.Activity
import android.content.Context
import com.alipay.face.api.ZIMFacade
import com.alipay.face.api.ZIMFacadeBuilder
import com.alipay.face.api.ZIMResponse
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.facebundle.AuthCallbacks
import com.cytavel.facebundle.net.repository.FaceAuthRepository
import com.cytavel.facebundle.crypto.toJson
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.api.AuthAppAntInitRequest
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.model.api.AuthmationAliInterrFailequest
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues
import com.cytavel.facebundle.ubt.AuthUbt
import com.cytavel.facebundle.ubt.event.AuthEvent
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.iqiyi.android.qigsaw.core.splitload.track.a_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

object AliyunFaceAuth : AuthCallbacks, LoadingView2 {

    /**
     * Cached for the life of the process: startAuth fetches it only while it is null and reuses it
     * for every later verification.
     */
    private var metaInfo: String? = null
    /**
     * Held weakly so this object does not keep an Activity alive; showLoading reads it and does
     * nothing once the Activity has been collected.
     */
    private var contextRef: WeakReference<Context?>? = null
    private var loadingDialog: HMUILoadingDialog?=null
    var listener: AuthCallbacks.AuthListener2? = null
        private set


    override fun showLoading() {
        try {
            contextRef?.get()?.let {
                // The cast requires an Activity; any other Context throws ClassCastException,
                // which the catch below only logs, so no dialog appears.
                if (!(it as Activity).isFinishing) {
                    loadingDialog = HMUILoadingDialog.Builder(it).build()
                    loadingDialog?.apply {
                        setCanceledOnTouchOutside(true)  // 设置点击对话框之外时，对话框是否消失
                        setCancelable(true) // 设置对话框是否可关闭。true-可关闭，false-不可关闭
                        show()
                    }
                }
            }
        } catch (e: Exception) {
            HbLogger.e(e.message)
        }
    }

    override fun hideLoading() {
        // Only a dialog still showing is dismissed and released; one the user already cancelled
        // keeps its reference until the next showLoading replaces it.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    private fun logEvent(
        context: Context,
        data: AuthRequestInfo,
        eventValue: AuthEvent,
        errorMsg: String = ""
    ) {
        // errorMsg defaults to an empty string, so every event carries the same five keys, and
        // time is stamped when the event is logged.
        val addtionMap = HashMap<String, String?>()
        addtionMap["authMethod"] = data.authMethod
        addtionMap["transactionId"] = data.transactionId
        addtionMap["provider"] = "ALIYUN"
        addtionMap["time"] = System.currentTimeMillis().toString()
        addtionMap["errorMsg"] = errorMsg
        AuthUbt.onEvent(
            context, eventValue,
            Pair("additionType", "人脸识别"),
            Pair("additionValue", addtionMap.toJson())
        )

    }

    private fun processResponse(response: ZIMResponse, listener: AuthCallbacks.AuthListener2, context: Context,data: AuthRequestInfo) {
        // Each call starts its own scope, not tied to any lifecycle, so listener callbacks arrive
        // on a Default dispatcher thread, not the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            val request = AuthProcessRequest()
            request.apply {
                transactionId = data.transactionId
                // The SDK's raw code and message are forwarded so the server decides the outcome.
                code = response.code
                msg = response.msg
            }
            val result = FaceAuthRepository.requestAuthProcess(request)
            // Only authStatus 1 counts as success; any other status, missing data or a failed
            // request ends in onAuthFail with the server's result code and the same message.
            if (result.isSuccess) {
                result.data?.let {
                    if (it.authStatus == 1) {
                        LogUtils.logInfo("阿里调用成功")
                        listener.onAuthSuccess(null)
                        a_2.c("aliyun_face", "success", "face")
                        logEvent(context, data,AuthPageUbtLogValues.FACE_AUTH_SERVER_SUCCESS)
                    } else {
                        listener.onAuthFail(result.code.toString(), "认证失败请重试")
                        // Failure events record the SDK response code as errorMsg, not the
                        // server's code.
                        logEvent(
                            context, data,
                            AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE,
                            response.code.toString()
                        )
                    }
                }  ?: run {
                    listener.onAuthFail(result.code.toString(), "认证失败请重试")
                    logEvent(
                        context, data,
                        AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE,
                        response.code.toString()
                    )
                }
            } else {
                listener.onAuthFail(result.code.toString(), "认证失败请重试")
                logEvent(
                    context, data,
                    AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE,
                    response.code.toString()
                )
            }
        }
    }

    /**
     * Reports an interrupted verification with the cached user token, or an empty token when no
     * record is cached, then fails the listener with that call's code whatever the call returned.
     */
    private suspend fun handleServerFailure(
        context: Context,
        data: AuthRequestInfo
    ) {
        val request = AuthmationAliInterrFailequest()
        request.transactionId = data.transactionId
        request.token = UserDbHelper.getInstance().getCacheRecord()?.token ?: ""
        val result = FaceAuthRepository.requestAliInterrFail(request)
        listener?.onAuthFail(
            result.code.toString(),
            "认证失败请重试"
        )
        LogUtils.logInfo("阿里调用失败")
        logEvent(
            context, data,
            AuthPageUbtLogValues.FACE_AUTH_SERVER_FAILURE
        )
    }

    /**
     * The context is stored even when null; a null context stops here, and no listener callback is
     * made.
     */
    fun startAuth(context: Context?, data: AuthRequestInfo, listener: AuthCallbacks.AuthListener2) {
        contextRef = WeakReference(context)
        context?.let {
            CoroutineScope(Dispatchers.Default).launch {
                if (metaInfo == null) {
                    // With metaInfo already set, a second verification skips this SDK call and
                    // sends the cached value.
                    metaInfo = ZIMFacade.getMetaInfos(context)
                }
                val request = AuthAppAntInitRequest(
                    transactionId = data.transactionId,
                    metaInfo = metaInfo
                )
                val result = FaceAuthRepository.requestAppAntInit(request)
                // A success without a certify id fails as a failed request does.
                val certifyId = if (result.isSuccess) result.data?.certifyId else null
                if (certifyId != null) {
                    logEvent(it, data,AuthPageUbtLogValues.FACE_AUTH_START_SUCCESS)

                    val zimFacade = ZIMFacadeBuilder.create(it)
                    // The callback only starts processResponse, which reports to the server in a
                    // new coroutine, so the callback returns before the server has replied.
                    zimFacade.verify(certifyId, true, null) { response ->
                        processResponse(response, listener, context,data)
                        true
                    }

                } else {
                    logEvent(
                        it, data,AuthPageUbtLogValues.FACE_AUTH_FAILURE,result.code.toString()
                    )
                    a_2.c("aliyun_face", "fail", "face")
                    // The message embeds the server code, so a result code of 500 yields a message
                    // ending in ":500".
                    listener.onAuthFail(
                        result.code.toString(),
                        "bio.auth.appAnt.init接口初始化失败:${result.code}"
                    )
                }
            }

        }
    }

}
