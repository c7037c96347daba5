/*
 * Bridges the host's A/B test requests, which arrive as JSONObject, to AbTestManager and converts
 * each AbTestResult back to JSON for the callback. Both entry points read the same keys. Optional
 * nested objects become string maps, or null when they are absent or cannot be converted.
 * requestVariant calls back before it returns. reportVariant calls back whenever the manager's
 * async lookup finishes.
 */
package com.cytavel.library_wkchina.bridges

import android.content.Context
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.magiccube.v2.configs.ABTestHandler
import com.cytavel.magiccube.v2.js.utils.JsonConverter
import org.json.JSONObject

class ABTestBridge: ABTestHandler {

    /**
     * One shared instance, created on the first getInstance call and thread-safe through Kotlin's
     * synchronized lazy.
     */
    companion object {
        fun getInstance(): ABTestHandler {
            return instanceHolder.value
        }

        private val instanceHolder: Lazy<ABTestBridge> = lazy {
            ABTestBridge()
        }
    }

    override fun requestVariant(context: Context, jsonObject: JSONObject, callback: (JSONObject) -> Unit) {
        // optString yields an empty string rather than null when a key is missing, so the manager
        // always receives non-null ids.
        val experimentId = jsonObject.optString("experimentId")
        val defaultVersionId = jsonObject.optString("defaultVersionId")
        val defaultArgs = jsonObject.optJSONObject("defaultArgs").toStringMap()
        val customMetrics = jsonObject.optJSONObject("customMetrics").toStringMap()
        val abTestManager = AbTestManager.getInstance()
        // Synchronous lookup: the callback runs on the caller's thread before requestVariant
        // returns.
        val result = abTestManager.getAbTestResult(context, experimentId, defaultVersionId, defaultArgs, customMetrics)
        callback(result.toJson())
    }

    override fun reportVariant(context: Context, jsonObject: JSONObject, callback: (JSONObject) -> Unit) {
        val experimentId = jsonObject.optString("experimentId")
        val defaultVersionId = jsonObject.optString("defaultVersionId")
        // Falls back to 400 when "timeout" is absent or not a number.
        val timeout = jsonObject.optLong("timeout", 400)
        val defaultArgs = jsonObject.optJSONObject("defaultArgs").toStringMap()
        val customVariable = jsonObject.optJSONObject("customVariable").toStringMap()
        val customMetrics = jsonObject.optJSONObject("customMetrics").toStringMap()
        val abTestManager = AbTestManager.getInstance()
        // Unlike requestVariant, this path also forwards customVariable, and it needs no Context.
        abTestManager.getAbTestResultAsync(experimentId, defaultVersionId, timeout,
                defaultArgs, customVariable, customMetrics) {
            callback(it.toJson())
        }
    }

    /**
     * A missing object gives null. Any exception from JsonConverter.toMap, or a result that is not
     * a Map, is also swallowed and turned into null, so the manager sees "no map" instead of a
     * crash.
     */
    private fun JSONObject?.toStringMap(): Map<String, String>? {
        if (this == null) return null
        return runCatching {
            JsonConverter.toMap(this) as Map<String, String>
        }.getOrNull()
    }

    /**
     * "versionArgs" and "error" are added only when the result carries them, so callers must test
     * for those keys. The error's message goes out under "msg".
     */
    private fun AbTestResult.toJson(): JSONObject {
        return JSONObject().apply {
            put("type", this@toJson.type)
            put("experimentId", this@toJson.experimentId)
            put("versionId", this@toJson.versionID)
            this@toJson.versionArgs?.let {
                put("versionArgs", JsonConverter.toJsonObject(it))
            }
            this@toJson.error?.let {
                put("error", JSONObject().apply {
                    put("code", it.code)
                    put("msg", it.message)
                })
            }
        }
    }
}
