/*
 * Exposes a hybrid bridge method that replies to the JavaScript caller with a JSON object holding
 * the ad source tag read from ParamStore.
 */
package com.cytavel.rent.bridge

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.rent.store.ParamStore
import org.json.JSONException
import org.json.JSONObject

@HybridService(name = "AdSource")
class AdSourceService : BaseHybridService() {
    @HybridMethod
    fun getAdSource(jsCallProto: JsCallProto) {
        val result = JSONObject()
        try {
            result.put("adSource", ParamStore.tag)
            jsCallbackHandler.callbackOk(result, jsCallProto.callbackId)
        } catch (ignore: JSONException) {
            jsCallbackHandler.callbackOk(result, jsCallProto.callbackId)
        }
    }
}
