package com.cytavel.abtest.core

import android.content.Context
import com.cytavel.abtest.core.bean.AbTestErrorInfo
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.config.AbTestContext
import com.cytavel.abtest.core.config.AbTestContextHolder
import com.cytavel.configcenterclient.ConfigCenterManager
import org.json.JSONObject

/**
 * The app's A/B lookups. Assignments come from the config centre's "abTest" module, keyed by
 * experiment id: the value is the version id, or a JSON object {"versionId": ..., "versionArgs":
 * {...}}. An experiment without an assignment keeps the caller's default version.
 */
class AbTestManager private constructor() {

    @JvmOverloads
    fun getExperiment(
        context: Context?, experimentId: String, defaultVersionID: String,
        defaultArgs: Map<*, *>? = null, customMetrics: Map<*, *>? = null
    ): AbTestResult {
        val defaults = defaultArgs?.entries?.associate { it.key.toString() to it.value.toString() }
        AbTestHelper.validateIds(experimentId, defaultVersionID, defaults)?.let { return it }
        val value = try {
            ConfigCenterManager.getInstance().getModuleTweak(MODULE).getString(experimentId, null)
        } catch (e: Exception) {
            return AbTestResult(experimentId, defaultVersionID, defaults, 2, AbTestErrorInfo("-1", e.message))
        }
        if (value.isNullOrEmpty()) {
            return AbTestResult(experimentId, defaultVersionID, defaults, 2, AbTestErrorInfo("8", "no assignment"))
        }
        if (!value.trimStart().startsWith("{")) {
            return AbTestResult(experimentId, value, defaults, 1)
        }
        val json = JSONObject(value)
        val args = json.optJSONObject("versionArgs")?.let { obj ->
            obj.keys().asSequence().associateWith { obj.optString(it) }
        } ?: defaults
        return AbTestResult(experimentId, json.optString("versionId", defaultVersionID), args, 1)
    }

    @JvmOverloads
    fun getAbTestResult(context: Context?, experimentId: String, defaultVersionID: String,
                        defaultArgs: Map<*, *>? = null, customMetrics: Map<*, *>? = null): AbTestResult =
        getExperiment(context, experimentId, defaultVersionID, defaultArgs, customMetrics)

    @JvmOverloads
    fun getResult(context: Context?, experimentId: String, defaultVersionID: String,
                  defaultArgs: Map<*, *>? = null, customMetrics: Map<*, *>? = null): AbTestResult =
        getExperiment(context, experimentId, defaultVersionID, defaultArgs, customMetrics)

    @JvmOverloads
    fun getVersion(context: Context?, experimentId: String, defaultVersionID: String,
                   defaultArgs: Map<*, *>? = null, customMetrics: Map<*, *>? = null): AbTestResult =
        getExperiment(context, experimentId, defaultVersionID, defaultArgs, customMetrics)

    @JvmOverloads
    fun getTestResult(context: Context?, experimentId: String, defaultVersionID: String,
                      defaultArgs: Map<*, *>? = null, customMetrics: Map<*, *>? = null): AbTestResult =
        getExperiment(context, experimentId, defaultVersionID, defaultArgs, customMetrics)

    fun getCacheResult(context: Context?, experimentId: String, defaultVersionID: String,
                       defaultArgs: Map<*, *>?, customMetrics: Map<*, *>?): AbTestResult =
        getExperiment(context, experimentId, defaultVersionID, defaultArgs, customMetrics)

    /** The config centre answers from its store, so the callback runs at once, within [timeout]. */
    fun fetch(experimentId: String, defaultVersionID: String, timeout: Int, defaultArgs: Map<*, *>?,
              customVariable: Map<*, *>?, customMetrics: Map<*, *>?, callback: (AbTestResult) -> Unit) {
        callback(getExperiment(null, experimentId, defaultVersionID, defaultArgs, customMetrics))
    }

    fun getAbTestResultAsync(experimentId: String, defaultVersionID: String, timeout: Long, defaultArgs: Map<*, *>?,
                             customVariable: Map<*, *>?, customMetrics: Map<*, *>?, callback: (AbTestResult) -> Unit) {
        fetch(experimentId, defaultVersionID, timeout.toInt(), defaultArgs, customVariable, customMetrics, callback)
    }

    companion object {
        private const val MODULE = "abTest"
        private val INSTANCE = AbTestManager()

        @JvmStatic
        fun getInstance(): AbTestManager = INSTANCE

        @JvmStatic
        fun init(context: Context, abTestContext: AbTestContext) {
            AbTestContextHolder.setContext(abTestContext)
        }
    }
}
