package com.cytavel.abtest.core

import android.content.Context
import com.cytavel.abtest.core.bean.AbTestErrorInfo
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.AbTestResultSingleRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.config.AbTestContext
import com.cytavel.abtest.core.config.AbTestContextHolder
import com.cytavel.abtest.core.net.AbTestRequester
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.configcenterclient.ConfigCenterManager
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The app's A/B lookups. The A/B server's assignments (fetched through AbTestRepository once
 * init has run: all of the user's at init and on refreshExperiments, one experiment on each
 * fetch) are kept for this run; a lookup reads them, else the config centre's "abTest" module,
 * keyed by experiment id: the value is the version id, or a JSON object {"versionId": ...,
 * "versionArgs": {...}}. An experiment without an assignment keeps the caller's default version.
 */
class AbTestManager private constructor() {

    private val experiments = ConcurrentHashMap<String, Experiment>()

    @Volatile
    private var repository: AbTestRepository? = null

    @JvmOverloads
    fun getExperiment(
        context: Context?, experimentId: String, defaultVersionID: String,
        defaultArgs: Map<*, *>? = null, customMetrics: Map<*, *>? = null
    ): AbTestResult {
        val defaults = defaultArgs?.entries?.associate { it.key.toString() to it.value.toString() }
        AbTestHelper.validateIds(experimentId, defaultVersionID, defaults)?.let { return it }
        experiments[experimentId]?.let { return resultOf(it, defaults) }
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
        val json = try {
            JSONObject(value)
        } catch (e: Exception) {
            return AbTestResult(experimentId, defaultVersionID, defaults, 2, AbTestErrorInfo("-1", e.message))
        }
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

    /** Lookups under other names: what is known now, as [getExperiment]. */
    fun fetchExperiment(context: Context?, experimentId: String, defaultVersionID: String): AbTestResult =
        getExperiment(context, experimentId, defaultVersionID)

    fun abTest(context: Context?, experimentId: String, defaultVersionID: String): AbTestResult =
        getExperiment(context, experimentId, defaultVersionID)

    fun getBundle(context: Context?, experimentId: String, defaultVersionID: String,
                  defaultArgs: Map<*, *>?, customMetrics: Map<*, *>?): AbTestResult =
        getExperiment(context, experimentId, defaultVersionID, defaultArgs, customMetrics)

    /**
     * Asks the A/B server for the experiment. [callback] runs once on the main thread: with the
     * server's answer (an error or no assignment keeps the default version, type 2), or, when
     * no answer came within [timeout] ms, with what [getExperiment] knows then. Before init the
     * callback gets the default version at once, with error code 14 (not ready).
     */
    fun fetch(experimentId: String, defaultVersionID: String, timeout: Int, defaultArgs: Map<*, *>?,
              customVariable: Map<*, *>?, customMetrics: Map<*, *>?, callback: (AbTestResult) -> Unit) {
        val defaults = defaultArgs?.entries?.associate { it.key.toString() to it.value.toString() }
        AbTestHelper.validateIds(experimentId, defaultVersionID, defaults)?.let { return callback(it) }
        val client = repository
        if (client == null) {
            callback(AbTestResult(experimentId, defaultVersionID, defaults, 2, AbTestErrorInfo(NOT_READY, "not initialized")))
            return
        }
        val context = AbTestContextHolder.getContext()
        val requester = AbTestRequester(client, context?.appName, null, PLATFORM, context?.userInfo?.getUserId())
        requester.startTimeout(timeout.toLong()) {
            callback(getExperiment(null, experimentId, defaultVersionID, defaultArgs, customMetrics))
        }
        val request = AbTestResultSingleRequest(experimentId,
            customVariable = customVariable?.entries?.associate { it.key.toString() to it.value.toString() },
            defaultArgs = defaults)
        requester.fetchSingleResult(request, object : AbTestRequester.ResultCallback {
            override fun onSuccess(experiment: Experiment?, timeout: Boolean) {
                if (experiment == null) experiments.remove(experimentId) else experiments[experimentId] = experiment
                if (timeout) return
                callback(experiment?.let { resultOf(it, defaults) }
                    ?: AbTestResult(experimentId, defaultVersionID, defaults, 2, AbTestErrorInfo("8", "no assignment")))
            }

            override fun onError(code: Int, msg: String, timeout: Boolean) {
                if (!timeout) {
                    callback(AbTestResult(experimentId, defaultVersionID, defaults, 2, AbTestErrorInfo(code.toString(), msg)))
                }
            }
        })
    }

    /** [fetch] within the default time, as the startup's gray switches and the screens ask. */
    fun buildGrayEngineForceSyncAbTest(experimentId: String, defaultVersionID: String, callback: (AbTestResult) -> Unit) =
        fetch(experimentId, defaultVersionID, DEFAULT_TIMEOUT, null, null, null, callback)

    fun requestExperiment(experimentId: String, defaultVersionID: String, callback: (AbTestResult) -> Unit) =
        fetch(experimentId, defaultVersionID, DEFAULT_TIMEOUT, null, null, null, callback)

    fun requestAbTest(experimentId: String, defaultVersionID: String, callback: (AbTestResult) -> Unit) =
        fetch(experimentId, defaultVersionID, DEFAULT_TIMEOUT, null, null, null, callback)

    /** Fetches all of the user's assignments again (at init, and when the user changes). */
    fun refreshExperiments() {
        val client = repository ?: return
        val context = AbTestContextHolder.getContext()
        val request = AbRequest(platform = PLATFORM, appId = context?.appName,
            userId = context?.userInfo?.getUserId(), cacheTimeStamp = System.currentTimeMillis())
        GlobalScope.launch(Dispatchers.IO) {
            val response = client.fetchExperiments(request)
            if (response.isSuccess) {
                experiments.clear()
                response.data?.forEach { experiments[it.experimentId] = it }
            } else {
                HbLogger.warn("AbTestManager", "experiments not fetched: ${response.code} ${response.msg}")
            }
        }
    }

    private fun resultOf(experiment: Experiment, defaults: Map<String, String>?) =
        AbTestResult(experiment.experimentId, experiment.versionId, experiment.versionArgs ?: defaults, 1)

    fun getAbTestResultAsync(experimentId: String, defaultVersionID: String, timeout: Long, defaultArgs: Map<*, *>?,
                             customVariable: Map<*, *>?, customMetrics: Map<*, *>?, callback: (AbTestResult) -> Unit) {
        fetch(experimentId, defaultVersionID, timeout.toInt(), defaultArgs, customVariable, customMetrics, callback)
    }

    companion object {
        private const val MODULE = "abTest"
        private const val PLATFORM = "android"
        private const val DEFAULT_TIMEOUT = 400
        private const val NOT_READY = "14"
        private val INSTANCE = AbTestManager()

        @JvmStatic
        fun getInstance(): AbTestManager = INSTANCE

        /** The same instance, as Kotlin callers name it (property and function). */
        val instance: AbTestManager
            @JvmName("instanceProperty") get() = INSTANCE

        fun instance(): AbTestManager = INSTANCE

        /**
         * Keeps the context and reaches the A/B server of its environment (without the network
         * layer set up, lookups keep to the config centre), then fetches the user's assignments.
         */
        @JvmStatic
        fun init(context: Context, abTestContext: AbTestContext) {
            AbTestContextHolder.setContext(abTestContext)
            INSTANCE.repository = try {
                AbTestRepository(abTestContext.env ?: "pro")
            } catch (e: Exception) {
                HbLogger.warn("AbTestManager", "no A/B server: $e")
                null
            }
            INSTANCE.refreshExperiments()
        }
    }
}
