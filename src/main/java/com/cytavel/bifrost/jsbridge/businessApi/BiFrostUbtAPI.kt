/*
 * Implements the "ubt" bridge service. For method trackEvent, it forwards the event id, extra type
 * and three JSON maps to HiUbtManager and answers with success. Any other method gets a failure
 * reply. Errors are caught and returned together with the exception message.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.hiubt.HiUbtManager

@BifrostService(name = "ubt")
class BiFrostUbtAPI : BaseBiFrostPlugin() {
    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {

            var ubtCallback = callback
            // This is a hard cast: a missing or non-string method throws here and is reported by
            // the catch block.
            val method = params.get("method") as String
            if (method == "trackEvent") {
                // Each JSONObject is copied to a mutable map and safe-cast to HashMap; when the
                // cast fails, the argument becomes null, except detailProperties, which falls back
                // to an empty map. The generic String types are not checked at runtime.
                HiUbtManager.getInstance().routeEventWithCategory(
                    params.get("eventId") as? String,
                    params.get("extraType") as? String,
                    (params.get("baseParams") as? JSONObject)?.toMutableMap() as? HashMap<String, String>,
                    (params.get("detailProperties") as? JSONObject)?.toMutableMap() as? HashMap<String, String> ?: hashMapOf(),
                    (params.get("businessInfo") as? JSONObject)?.toMutableMap() as? HashMap<String, String>
                )
                var res = JSONObject()
                res.put("success", true)
                res.put("message", "埋点成功")
                // Success is reported as soon as the routing call returns without throwing.
                ubtCallback.invoke(res)
            } else {
                var res = JSONObject()
                res.put("success", false)
                res.put("message", "未知方法")
                ubtCallback.invoke(res)
            }

        } catch (e: Exception) {
            var res = JSONObject()
            res.put("success", false)
            res.put("message", "出错拉")
            res.put("exception", e.message)
            callback.invoke(res)
        }
    }

    override fun onInitialized() {

    }

    override fun onFinalized() {

    }


}
