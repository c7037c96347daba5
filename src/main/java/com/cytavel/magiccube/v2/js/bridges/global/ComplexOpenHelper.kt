/*
 * Opens a link on behalf of JavaScript and reports back through the "success" or "error" callback.
 * It reads "type", "url", "needLogin" and "redirectUrl" from the bridge args. "default" opens the
 * url through openUrlWithLogin. "deeplink" first runs the login flow, then tries startUriIntent,
 * and falls back to redirectUrl when the intent is not started. Both callbacks post to args and
 * are wrapped in runSafely once for the post and again inside the runnable.
 */
package com.cytavel.magiccube.v2.js.bridges.global

import android.content.Context
import com.cytavel.magiccube.utils.AppHelper
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.configs.UserProvider
import com.cytavel.magiccube.v2.js.core.BridgeArgs
import com.cytavel.magiccube.v2.js.core.JsArrayHandle
import org.json.JSONArray

/**
 * 复杂跳转
 */
class ComplexOpenHelper(private val context: Context, private val args: BridgeArgs) {

    /**
     * The message is sent to the JS "error" callback as the only element of a JSON array.
     */
    private fun callError(code: Int, msg: String) {
        SafeUtils.runSafely {
            args.post(Runnable {
                SafeUtils.runSafely {
                    args.callback("error", JsArrayHandle(args.getJsContext(), JSONArray().apply { put(msg) }))
                }
            })
        }
    }


    private fun callSuccess() {
        SafeUtils.runSafely {
            args.post(Runnable {
                SafeUtils.runSafely {
                    args.callback("success", null)
                }
            })
        }
    }

    fun open() {
        try {
            // Released args end the call with no callback at all.
            if (args.isReleased()) return
            // A null or blank type becomes "default", so for example "" is handled as a plain url
            // open.
            val type = args.getString("type").run {
                if (isNullOrBlank())
                    "default"
                else
                    this
            }
            // 跳转链接
            val url = args.getString("url")
            // 是否需要登录
            val needLogin = args.getBoolean("needLogin") ?: false

            // Only the deeplink branch reads this, as a fallback target.
            val redirectUrl = args.getString("redirectUrl")

            // The blank url check runs before the type is dispatched, so an unsupported type with
            // a blank url still reports "url 为空".
            if (url.isNullOrBlank()) {
                callError(-1, "url 为空")
                return
            }
            when (type) {
                "default" -> {
                    AppHelper.openUrlWithLogin(
                        context,
                        url,
                        needLogin,
                        { callSuccess() },
                        { code, msg -> callError(code, msg) }
                    )
                }
                "deeplink" -> {
                    // The deeplink path always goes through runWithLogin, whatever needLogin says;
                    // needLogin only affects the redirect fallback.
                    AppHelper.runWithLogin(context, object : UserProvider.LoginCallback {
                        override fun onLoginSuccess() {
                            // A false result from startUriIntent means the uri was not opened, so
                            // the redirect is tried next.
                            if (!AppHelper.startUriIntent(context, url)) {
                                if (!redirectUrl.isNullOrBlank()) {
                                    AppHelper.openUrlWithLogin(
                                        context,
                                        redirectUrl,
                                        needLogin,
                                        { callSuccess() },
                                        { code, msg -> callError(code, msg) }
                                    )
                                } else {
                                    callError(-1, "deeplink 失败: $url")
                                }
                            } else {
                                callSuccess()
                            }
                        }

                        override fun onLoginFailed() {
                            callError(-1, "未登陆")
                        }
                    })
                }
                else -> callError(-1, "暂不支持 $type 跳转")
            }
        } catch (t: Throwable) {
            // Reports a Throwable raised while reading args or dispatching, using its toString
            // text.
            callError(-1, "跳转异常: $t")
        }
    }
}
