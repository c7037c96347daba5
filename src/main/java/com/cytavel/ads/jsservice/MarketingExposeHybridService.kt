/*
 * Lets page script ask native code to rewrite a link: the JSON model is parsed, its "link" value
 * goes through HBReporterManager.replaceAdSourceParam with the current activity, and the result is
 * returned under the call's callback id.
 */
package com.cytavel.ads.jsservice

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.reporter.HBReporterManager
import com.cytavel.ads.utils.JsonUtils
import org.json.JSONObject

@HybridService(name = "MarketingExpose")
class MarketingExposeHybridService : BaseHybridService() {
    @HybridMethod
    fun mobileAdReplacementWithLink(jsCallProto: JsCallProto) {
        val callbackId = jsCallProto.callbackId
        try {
            val jsonObject = JSONObject()
            val model = JsonUtils.fromJson(jsCallProto.model, Model::class.java)
            val activity = getActivity()
            jsonObject.put("link", HBReporterManager.replaceAdSourceParam(activity, model?.get("link") as String?))
            jsCallbackHandler.callbackOk(jsonObject, callbackId)
        } catch (e: Exception) {
            // Any exception, such as a link value that is not a String, is reported as a failure
            // to the same callback.
            jsCallbackHandler.callbackFail(callbackId)
        }
    }
}
