/*
 * Bridges JSON requests to the CytaVelAbTest client. Each fetch reads experiment fields from the
 * request JSON and turns nested objects into string maps. It then asks the client for a result and
 * hands that result back to the callback as JSON. The plain fetch is synchronous, passes a Context
 * and calls back once the result returns. The timeout variant uses the async API and answers from
 * its completion lambda.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.magiccube.v2.js.utils.JsonUtils
import org.json.JSONObject

class ABTestHandlerDefault:IABTestHandler {

    /**
     * Returns null for a null object or when conversion throws, so callers pass null instead of
     * failing.
     */
    private fun JSONObject?.jsonToStringMap(): Map<String, String>? {
        if (this==null) {
            return null
        }
        val result = try {
            JsonUtils.jsonToMap(this) as Map<String, String>
        } catch (e: Throwable) {
            null
        }
        return result
    }

    private fun AbTestResult.resultToJson():JSONObject {
        val data = JSONObject().apply {
            put("type",this@resultToJson.type)
            put("experimentId",this@resultToJson.experimentId)
            put("versionId",this@resultToJson.versionID)
            // versionArgs is written only when present, and error only as a nested code and msg
            // object when set, so absent fields are left out rather than stored as null.
            if (this@resultToJson.versionArgs!=null) {
                put("versionArgs",
                    JsonUtils.mapToJson(
                        this@resultToJson.versionArgs
                    )
                )
            }
            error?.let {
                put("error",JSONObject().apply {
                    put("code",it.code)
                    put("msg",it.message)
                })
            }
        }
        return data
    }

    override fun fetchAbTest(
        context: Context,
        jsonObject: JSONObject,
        callback: (JSONObject) -> Unit
    ) {
        // optString yields an empty string for a missing key, and a missing nested object becomes
        // a null map.
        val experimentID:String = jsonObject.optString("experimentId")
        val defaultVersionId = jsonObject.optString("defaultVersionId")
        val defaultArgs = jsonObject.optJSONObject("defaultArgs").jsonToStringMap()
        val customMetrics = jsonObject.optJSONObject("customMetrics").jsonToStringMap()

        val test = CytaVelAbTest.getInstance()
         val result = test.getAbTestResult(
            context,experimentID,defaultVersionId,defaultArgs,
                    customMetrics
        )
        callback(result.resultToJson())
    }

    override fun fetchAbTestWithTimeout(
        context: Context,
        jsonObject: JSONObject,
        callback: (JSONObject) -> Unit
    ) {
        val experimentId = jsonObject.optString("experimentId")
        val defaultVersionId = jsonObject.optString("defaultVersionId")
        // Defaults to 400 when timeout is absent or not a number.
        val timeOut = jsonObject.optLong("timeout",400)
        val defaultArgs = jsonObject.optJSONObject("defaultArgs").jsonToStringMap()
        val customVariable = jsonObject.optJSONObject("customVariable").jsonToStringMap()
        val customMetrics = jsonObject.optJSONObject("customMetrics").jsonToStringMap()

        val abTest = CytaVelAbTest.getInstance()
        abTest.getAbTestResultAsync(
            experimentId,defaultVersionId,
            timeOut,
            defaultArgs,
            customVariable,customMetrics) {
            callback(it.resultToJson())
        }
    }


}
