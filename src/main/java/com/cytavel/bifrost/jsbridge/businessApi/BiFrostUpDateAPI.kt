/*
 * Implements the "bifrostUpdate" bridge service. fetchNewVersion asks MriverResource to update the
 * tiny app and reports whether the resulting app version differs from the version of the running
 * app. restart exits the current tiny app and starts it again with its start parameters. Unknown
 * methods get a failure reply, and every reply goes back through the JS callback as JSON.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.app.Activity
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException
import com.alibaba.ariver.resource.api.models.AppModel
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.log.LogUtils
import com.mpaas.mriver.api.integration.Mriver
import com.mpaas.mriver.api.resource.MriverResource

@BifrostService(name = "bifrostUpdate")
class BiFrostUpDateAPI : BaseBiFrostPlugin() {
    override fun onInitialized() {

    }

    override fun onFinalized() {

    }

    /**
     * Replies exactly once on each path: from the id guard, from the update callback, or from the
     * catch block.
     */
    private fun checkUpdate(
        tinyAppId: String?,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {

        // message falls back to default text when the error text is null, while exception carries
        // the raw text, which may be null.
        val callbackError: (String?) -> Unit = { eMsg ->
            callback.invoke(JSONObject().apply {
                put("success", false)
                put("message", eMsg ?: "出错拉")
                put("exception", eMsg)
            })
        }

        val callbackSuccess: (Boolean, String?, String?) -> Unit = { isUpdate, newVersion, currentVersion ->
            callback.invoke(JSONObject().apply {
                put("success", true)
                put("message", "成功")
                put("isUpdate", isUpdate)
                put("newVersion", newVersion)
                put("currentVersion", currentVersion)
            })
        }
        try {
            // A null or empty id returns early, before the update service is contacted.
            if (tinyAppId.isNullOrEmpty()) {
                callbackError("tinyAppId is null")
                return
            }
            // Read before the update so that it reflects the version that is currently running.
            val currentVersion = delegate.getTinyApp().getAppVersion()

            MriverResource.updateApp(tinyAppId, object : UpdateAppCallback {
                override fun onError(exception: UpdateAppException?) {
                    LogUtils.logInfoWithTag("BifrostPreloadManager", "onError error:${exception?.message}")
                    callbackError(exception?.message)

                }

                override fun onSuccess(list: List<AppModel>?) {
                    // Prefers the first model from the update list and falls back to the locally
                    // known model when the list is null or empty. For example, running "1.0.0"
                    // with a model reporting "1.0.1" gives isUpdate true. Equal strings give
                    // false. This is a plain string inequality, not a version ordering.
                    val currentApp = list?.firstOrNull() ?: MriverResource.getAppModel(tinyAppId)
                    if (currentApp == null) {
                        callbackError("更新失败")
                    } else {
                        callbackSuccess(
                            currentApp.appVersion != currentVersion,
                            currentApp.appVersion,
                            currentVersion
                        )
                    }
                }
            })
        } catch (e: Exception) {
            // Covers only exceptions thrown while the update is being requested, not those thrown
            // inside the asynchronous callback.
            callbackError(e.message)
        }
    }

    override fun doAction(
        context: Activity,
        s: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        // A missing or non-string method throws here, since doAction has no catch of its own.
        val method = params.get("method") as String
        if (method == "fetchNewVersion") {
            checkUpdate(s, callback, delegate)
        } else if (method == "restart") {
            // The restart path sends no reply through callback; it exits the tiny app and then
            // starts the same id with the start parameters read from the delegate.
            delegate.exitTinyAp()
            Mriver.startApp(context, s, delegate.getTinyApp().getStartParams())
        } else {
            callback.invoke(JSONObject().apply {
                put("success", false)
                put("message", "未知方法")
            })
        }
    }


}
