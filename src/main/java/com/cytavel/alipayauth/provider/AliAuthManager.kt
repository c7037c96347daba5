package com.cytavel.alipayauth.provider

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.AuthTask
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.alipayauth.model.entity.OnAliPayAuthListener

/**
 * Asks Alipay (its SDK's AuthTask) for the authorization the order info describes, off the main
 * thread since the SDK blocks until the user is done; the listener hears on the main thread.
 */
class AliAuthManager(private val context: Context) {

    private var listener: OnAliPayAuthListener? = null

    fun setIAuthGrantListener(listener: OnAliPayAuthListener) {
        this.listener = listener
    }

    fun startAuth(authInfo: AliPayAuthInfo) {
        val activity = context as? Activity
        val orderInfo = authInfo.orderInfo
        if (activity == null || orderInfo.isNullOrEmpty()) {
            // The SDK needs an activity and the server's order info; without them it cannot start.
            listener?.fail(AliAuthResultModel(mapOf("resultStatus" to "4000", "memo" to "参数错误")))
            return
        }
        val main = Handler(Looper.getMainLooper())
        Thread {
            val result = try {
                AliAuthResultModel(AuthTask(activity).authV2(orderInfo, true))
            } catch (e: Throwable) {
                AliAuthResultModel(mapOf("resultStatus" to "4000", "memo" to (e.message ?: "")))
            }
            main.post {
                if (result.isGranted) listener?.success(result) else listener?.fail(result)
            }
        }.start()
    }
}
