/*
 * Runs Alipay authorization on a background thread and hands the outcome back through a Handler
 * that maps it to callbacks. startAuth spawns a thread that calls AuthTask.authV2, wraps the
 * returned map in a Message tagged SDK_AUTH_FLAG and posts it to AuthHandler. AuthHandler parses
 * the map through AuthResultUtil and AuthResult and calls either onAuthCode or onAuthResult.
 * Because the Handler is built with no Looper argument, it binds to the constructing thread's
 * Looper, so the helper must be created on a thread that has one, and callbacks run on that
 * thread.
 */
package com.cytavel.platform.balance.helper.auth

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.AuthTask
import com.cytavel.platform.balance.util.AuthResultUtil
import java.lang.ref.WeakReference

class AlipayAuthHelper(private val activity: Activity, callback: AuthCallback) {

    companion object {
        private const val SDK_AUTH_FLAG = 1002
    }

    interface AuthCallback {
        fun onAuthCode(authCode: String)
        fun onAuthResult(resultCode: String, memo: String)
    }

    /**
     * Created during construction, so it is tied to the constructing thread's Looper.
     */
    private val handler = AuthHandler(activity, callback)

    fun startAuth(authStr: String) {
        // Each call starts its own thread; overlapping calls are not guarded against.
        Thread { runAuth(authStr) }.start()
    }

    private fun runAuth(authStr: String) {
        // The result may be null.
        val result: Map<String, String>? = AuthTask(activity).authV2(authStr, true)
        val msg = Message().apply {
            what = SDK_AUTH_FLAG
            obj = result
        }
        handler.sendMessage(msg)
    }

    private class AuthHandler(activity: Activity, private val callback: AuthCallback) : Handler() {
        private val contextRef = WeakReference<Context>(activity)

        override fun handleMessage(msg: Message) {
            // Messages with any other what value are ignored.
            if (msg.what == SDK_AUTH_FLAG) {
                try {
                    @Suppress("UNCHECKED_CAST")
                    val result = AuthResultUtil.parse(msg.obj as? Map<String, String>)
                    val authResult = AuthResult(result, true)
                    // Statuses map as follows: "9000" with resultCode "200" and a non-empty code
                    // gives onAuthCode. "9000" otherwise gives "-1". "6001" gives a cancel. Any
                    // other status is passed through, with a null or empty status becoming "-1"
                    // and a null memo becoming "".
                    when (authResult.resultStatus()) {
                        "9000" -> {
                            val authCode = authResult.authCode()
                            if (authResult.resultCode() == "200" && !authCode.isNullOrEmpty()) {
                                callback.onAuthCode(authCode)
                            } else {
                                callback.onAuthResult("-1", "授权失败")
                            }
                        }
                        "6001" -> callback.onAuthResult("6001", "用户取消")
                        else -> callback.onAuthResult(
                            authResult.resultStatus()?.ifEmpty { "-1" } ?: "-1",
                            authResult.memo() ?: ""
                        )
                    }
                } catch (e: Exception) {
                    // Any exception during parsing or mapping is reported as a "-1" failure.
                    e.printStackTrace()
                    callback.onAuthResult("-1", "授权失败")
                }
            }
        }
    }
}
