/*
 * Serves platform requests from a tiny app, chosen by the "method" parameter. It can register or
 * unregister back/close interception for a list of page URLs under the tiny app's id, or exit the
 * tiny app through the delegate. Replies go through the callback as "success" and "message", and
 * failures, including exceptions, are reported as well.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

@BifrostService(name = "mpaas_platform")
class BiFrostPlatformAPI : BaseBiFrostPlugin() {

    companion object {}

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }

    /**
     * 注册/注销返回与关闭拦截，退出小程序
     */
    override fun doAction(
        context: Activity,
        tinyId: String?,
        params: JSONObject,
        callback: ((JSONObject) -> Unit),
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // A missing appId is reported as a failure and the call ends here.
            if (tinyId == null) {
                val jsonObject = JSONObject()
                jsonObject["success"] = false
                jsonObject["message"] = "操作失败, appId 不能为空"
                callback.invoke(jsonObject)
                return
            }
            // An unrecognised or missing method is reported as a failure.
            when (params["method"]) {
                "registerBackAndCloseIntercept" -> {
                    // A missing "pageUrls" array makes this call throw. The catch block below then
                    // reports it as a failure.
                    val pageUrls: List<String> = params.getJSONArray("pageUrls").toJavaList(String::class.java)
                    // tinyId was checked for null above, so the non-null assertion holds here.
                    BiFrostServiceManager.getBiFrostService().addInterceptCloseAndBack(tinyId!!, pageUrls)
                }

                "unregisterBackAndCloseIntercept" -> {
                    val pageUrls: List<String> = params.getJSONArray("pageUrls").toJavaList(String::class.java)
                    BiFrostServiceManager.getBiFrostService().removeInterceptCloseAndBack(tinyId!!, pageUrls)
                }

                "exitTinyApp" -> {
                    // The exit is requested before the success reply below is sent.
                    delegate.exitTinyAp()
                }

                else -> {
                    val jsonObject = JSONObject()
                    jsonObject["success"] = false
                    jsonObject["message"] = "操作失败, method 无效"
                    callback.invoke(jsonObject)
                    return
                }
            }
            // Only the three recognised methods reach this point. For example, "exitTinyApp" ends
            // with {"success":true} and a fixed message.
            val jsonObject = JSONObject()
            jsonObject["success"] = true
            jsonObject["message"] = "操作成功"
            callback.invoke(jsonObject)
        } catch (e: Exception) {
            val jsonObject = JSONObject()
            jsonObject["success"] = false
            // Failures from parsing or from the service carry the exception text under
            // "exception", alongside the generic message.
            jsonObject["exception"] = e.message
            jsonObject["message"] = "操作失败"
            callback.invoke(jsonObject)
        }
    }
}
