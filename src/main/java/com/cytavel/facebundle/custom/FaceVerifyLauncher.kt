/*
 * Launches the face-verification screens and reports their outcome. Each entry point packs the
 * transaction id, extension info, public key and verify type into Intent extras. The newer screen
 * also gets a serialized AuthProcessRequest and the gateway environment tag. startFaceVerify opens
 * the older screen until a newer-screen launch sets the shared launched flag; from then on it
 * always delegates to launchNewProcess. The loading-dialog methods use the context stored by the
 * most recent launch.
 */
package com.cytavel.facebundle.custom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.facebundle.AuthCallbacks
import com.cytavel.facebundle.AuthCallbacks.AuthListener2
import com.cytavel.facebundle.custom.help.ActivityResultCallback2
import com.cytavel.facebundle.custom.help.ActivityResultHelper
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.HelloBioAuthExtInfo
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.gateway.GatewayConfig
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import java.io.Serializable
import java.lang.ref.WeakReference

object FaceVerifyLauncher : LoadingView2, AuthCallbacks {

    /**
     * Held weakly so this process-wide object does not keep the last launching Activity alive;
     * showLoading does nothing once it has been collected.
     */
    private var contextRef: WeakReference<Context>? = null
    private var loadingDialog: HMUILoadingDialog? = null

    /**
     * Returns without launching if context, transaction id or key is null, while a null
     * faceVerifyType falls back to the default. The outcome arrives in the calling Activity's own
     * onActivityResult under FaceVerifyConstants.requestCode(), not through any listener here.
     */
    fun startNewProcess(context: Context?, transactionId: String?, rsaPublicKey: String?, extInfo: HelloBioAuthExtInfo?, faceVerifyType: Int?) {
        if (context == null || transactionId == null || rsaPublicKey == null) {
            return
        }

        contextRef = WeakReference(context)
        val intent = Intent(context, HelloFaceVerifyActP::class.java).apply {
            putExtra("request_transactionId", transactionId)
            putExtra("face_verify_ext", extInfo as Serializable?)
            val baseNetJson = JsonUtils2.toJson(AuthProcessRequest())
            Log.i("xxxx,", "startNewProcess requestJson is $baseNetJson")
            putExtra("base_net_json", baseNetJson)
            putExtra("rsa_public_key", rsaPublicKey)
            putExtra("face_verify_type", faceVerifyType ?: FaceVerifyConstants.defaultAuthType())

            // 回传环境配置
            putExtra("env_tag", GatewayConfig.getInstance().getEnvTag())
        }
        (context as Activity).startActivityForResult(intent, FaceVerifyConstants.requestCode())

        // Set only after the Intent is sent, so every later startFaceVerify call goes to the newer
        // screen.
        launched = true
    }

    /**
     * Sends the same extras as startNewProcess but reads them from the request's nested init data,
     * so any missing level yields a null extra. The result comes back through ActivityResultHelper
     * to the listener.
     */
    private fun launchNewProcess(context: Context?, requestData: AuthRequestInfo, listener: AuthListener2) {
        if (context == null) {
            return
        }

        contextRef = WeakReference(context)
        val intent = Intent(context, HelloFaceVerifyActP::class.java).apply {
            putExtra("request_transactionId", requestData.transactionId)
            putExtra("face_verify_ext", requestData.requestData?.helloBioAuthInitData?.extInfo as Serializable?)
            val baseNetJson = JsonUtils2.toJson(AuthProcessRequest())
            Log.i("xxxx,", "startNewProcess requestJson is $baseNetJson")
            putExtra("base_net_json", baseNetJson)
            putExtra("rsa_public_key", requestData.requestData?.helloBioAuthInitData?.videoPublicKey)
            putExtra("face_verify_type", requestData.requestData?.helloBioAuthInitData?.authType ?: FaceVerifyConstants.defaultAuthType())

            // 回传环境配置
            putExtra("env_tag", GatewayConfig.getInstance().getEnvTag())
        }
        val helper = ActivityResultHelper(context as Activity)
        helper.startForResult(intent, 1, object : ActivityResultCallback2 {
            override fun onResult(resultCode: Int, data: Intent?) {
                // A missing result Intent leaves succeed null, which counts as failure; code then
                // becomes the text "null" because toString runs on a null Int. An Intent without
                // the code extra gives "-1".
                val succeed = data?.getBooleanExtra(FaceVerifyConstants.succeedKey(), false)
                val code = data?.getIntExtra(FaceVerifyConstants.codeKey(), -1).toString()
                val message = data?.getStringExtra(FaceVerifyConstants.messageKey())
                Log.i("xxxx,", "startNewProcessImmediately succeed is $succeed")
                Log.i("xxxx,", "startNewProcessImmediately code is $code")
                Log.i("xxxx,", "startNewProcessImmediately message is $message")
                if (succeed == true) {
                    listener.onAuthSuccess()
                } else {
                    listener.onAuthFail(code, message)
                }
            }
        })
        launched = true
    }

    // 已启动过新流程后，后续认证均走新流程页面
    private var launched: Boolean = false

    /**
     * Older path: it sends no base_net_json or env_tag extras, but it still stores contextRef so
     * the loading dialog can attach to this Activity.
     */
    fun startFaceVerify(context: Context?, data: AuthRequestInfo, listener: AuthListener2) {
        if (context == null) {
            return
        }
        if (launched) {
            launchNewProcess(context, data, listener)
            return
        }

        contextRef = WeakReference(context)
        val intent = Intent(context, HelloFaceVerifyAct::class.java).apply {
            putExtra("request_transactionId", data.transactionId)
            putExtra("face_verify_ext", data.requestData?.helloBioAuthInitData?.extInfo as Serializable?)
            putExtra("rsa_public_key", data.requestData?.helloBioAuthInitData?.videoPublicKey)
            putExtra("face_verify_type", data.requestData?.helloBioAuthInitData?.authType ?: FaceVerifyConstants.defaultAuthType())
        }
        val helper = ActivityResultHelper(context as Activity)
        helper.startForResult(intent, 1, object : ActivityResultCallback2 {
            override fun onResult(resultCode: Int, data: Intent?) {
                // Only an explicit true succeed extra reaches onAuthSuccess; anything else,
                // including a missing Intent, calls onAuthFail with the code as text.
                val succeed = data?.getBooleanExtra(FaceVerifyConstants.succeedKey(), false)
                val code = data?.getIntExtra(FaceVerifyConstants.codeKey(), -1).toString()
                val message = data?.getStringExtra(FaceVerifyConstants.messageKey())
                Log.i("xxxx,", "HLRouterCallback succeed is $succeed")
                Log.i("xxxx,", "HLRouterCallback code is $code")
                Log.i("xxxx,", "HLRouterCallback message is $message")
                if (succeed == true) {
                    listener.onAuthSuccess()
                } else {
                    listener.onAuthFail(code, message)
                }
            }
        })
    }

    override fun showLoading() {
        try {
            if (contextRef != null) {
                val context = contextRef?.get()
                // Skipped while the Activity is finishing; any exception from building or showing
                // the dialog is only logged.
                if (context != null && !(context as Activity).isFinishing) {
                    // Each call builds a new dialog and overwrites the field, so hideLoading can
                    // only reach the most recent one.
                    loadingDialog = HMUILoadingDialog.Builder(context).build()
                    loadingDialog?.setCanceledOnTouchOutside(true)
                    loadingDialog?.setCancelable(true)
                    loadingDialog?.show()
                }
            }
        } catch (e: Exception) {
            HbLogger.error(e.message)
        }
    }

    override fun hideLoading() {
        loadingDialog?.apply {
            // Dismisses and clears only a dialog still on screen; one already cancelled by back or
            // an outside touch keeps its reference until the next showLoading replaces it.
            if (this.isShowing) {
                dismiss()
                loadingDialog = null
            }
        }
    }
}
