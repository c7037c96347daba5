/*
 * Reports A/B experiment exposures as UBT events through HiUbtManager. Experiments whose isMetrics
 * is null or true are sent at once as a "triggerExpose_galileo_ab" event, built from fixed fields
 * plus caller metrics. Other experiments are saved in ExceptionInfoStorage on a pool thread and
 * later sent together as one serialized "triggerExpose_galileo_ab_abnormal" event. Exposures can
 * also be queued with addWaitUBTTrackList and sent later by uploadWaitUBTTrackList. Call
 * initExceptionInfoStorage before any non-metric report: until then the storage is null and its
 * reads and saves do nothing. Failures are sent as "ab_exception_info" custom events instead of
 * being thrown.
 */
package com.cytavel.abtest.core.ubt

import com.cytavel.abtest.core.bean.AbExceptionInfo
import com.cytavel.abtest.core.bean.AbWaitTrackExperimentInfo
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.storage.AbExceptionInfoSerializer
import com.cytavel.abtest.core.storage.ExceptionInfoStorage
import com.cytavel.abtest.core.util.ReportIntervalChecker
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.thread.pool.HelloThreadPool
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

internal object ABTestUbt {

    /**
     * initExceptionInfoStorage writes this field and pool threads in reportUbt read it, so it is
     * volatile to make the write visible to those threads.
     */
    @Volatile
    private var exceptionInfoStorage: ExceptionInfoStorage? = null

    /**
     * Stamped into each new AbExceptionInfo, and replaced on every initExceptionInfoStorage call.
     */
    private var appVersion: String? = null

    /**
     * Entry count a same-day batch must reach before enoughReportConditions allows it to be sent.
     */
    private const val KEY_EXCEPTION_MAX_SIZE = 100

    /**
     * Copy-on-write, so adds from other threads can run while uploadWaitUBTTrackList works on a
     * snapshot.
     */
    private val waitTrackExperimentList by lazy { CopyOnWriteArrayList<AbWaitTrackExperimentInfo>() }

    /**
     * Reserved field names; every fixed field reportNormalUbt writes is among them, so no caller
     * metric can overwrite one.
     */
    private val abtestUbtDefaultKeys = arrayListOf(
        "experiment_id",
        "version_id",
        "ab_stage",
        "split_key",
        "ab_cache_expire_time",
        "ab_error_code",
        "galileo_isSync",
        "galileo_retain_one",
        "galileo_retain_two",
        "galileo_retain_three",
        "galileo_retain_four",
        "galileo_retain_five",
        "galileo_conflict_metrics"
    )

    private fun checkKeyConflict(key: String): Boolean {
        return abtestUbtDefaultKeys.contains(key)
    }

    fun initExceptionInfoStorage(appVersion: String?, env: String) {
        this.appVersion = appVersion
        // Only the first call creates the storage; the env passed to later calls is ignored.
        if (exceptionInfoStorage == null) {
            exceptionInfoStorage = ExceptionInfoStorage(env)
        }
    }

    fun addWaitUBTTrackList(waitTrackExperimentInfo: AbWaitTrackExperimentInfo) {
        waitTrackExperimentList.add(waitTrackExperimentInfo)
    }

    /**
     * If an exception escapes the loop, removal is skipped and the entries stay for the next call.
     */
    fun uploadWaitUBTTrackList() {
        // Returns before scheduling pool work when nothing is queued.
        if (waitTrackExperimentList.isEmpty()) {
            return
        }
        HelloThreadPool.lazyInstance.execute {
            try {
                // A snapshot is reported and removed, so entries added while the loop runs stay
                // queued for the next upload.
                val reported = waitTrackExperimentList.toList()
                reported.forEach {
                    reportUbt(it.experiment, it.customMetrics)
                }
                waitTrackExperimentList.removeAll(reported)
            } catch (e: Exception) {
                HiUbtManager.getInstance().trackEvent(CustomUbtEvent("updateWaitUbtList: ${e.message}", "ab_exception_info"))
                e.printStackTrace()
            }
        }

    }

    private fun reportNormalUbt(experiment: Experiment?, customMetrics: Map<String, String>?) {
        experiment?.let {
            try {
                val ubtParamMaps = hashMapOf<String, String>()
                with(ubtParamMaps) {
                    put("ab_stage", it.stageId.toString())
                    put("experiment_id", it.experimentId)
                    put("version_id", it.versionId)
                    put("split_key", it.splitKey ?: "")
                    put("ab_error_code", it.ubtResultType ?: "")
                    put("ab_cache_expire_time", it.cacheExpireTime ?: "")
                    // Only an explicit false gives "0"; a null isSync is reported as "1".
                    put("galileo_isSync", if (it.isSync == false) "0" else "1")
                    customMetrics?.let { metrics ->
                        if (metrics.isNotEmpty()) {
                            val conflictMaps = HashMap<String, String>()
                            val normalKeys = HashMap<String, String>()
                            // Example: metrics {"ab_stage":"x","color":"red"} adds field
                            // color=red, keeps the experiment's own ab_stage, and sets
                            // galileo_conflict_metrics to the JSON of {"ab_stage":"x"}.
                            metrics.forEach { item ->
                                if (checkKeyConflict(item.key)) {
                                    conflictMaps[item.key] = item.value
                                } else {
                                    normalKeys[item.key] = item.value
                                }
                            }
                            if (normalKeys.isNotEmpty()) {
                                putAll(normalKeys)
                            }
                            if (conflictMaps.isNotEmpty()) {
                                val conflictValue = JsonUtils2.toJson(conflictMaps)
                                put("galileo_conflict_metrics", conflictValue)
                            }
                        }
                    }
                }
                trackAbtest(ubtParamMaps)
            } catch (e: Exception) {
                HiUbtManager.getInstance().trackEvent(CustomUbtEvent("reportNormalUbt: ${e.message}", "ab_exception_info"))
            }
        }
    }

    fun reportUbt(experiment: Experiment?, customMetrics: Map<String, String>?) {
        experiment?.also {
            // A null isMetrics counts as a metric experiment and is sent at once.
            if (it.isMetrics == null || it.isMetrics == true) {
                reportNormalUbt(it, customMetrics)
                return
            }
            // Non-metric experiments are collected in storage and reported in batches
            HelloThreadPool.lazyInstance.execute {
                try {
                    val list = exceptionInfoStorage?.getExceptionInfos()
                    if (list.isNullOrEmpty()) {
                        exceptionInfoStorage?.save(getNewAbExceptionInfo(it.experimentId))
                        return@execute
                    }
                    // The newest stored entry's time decides. Example: with 5 entries and a last
                    // time that isSameDay accepts, nothing is sent and a sixth is saved; with a
                    // last time it rejects, all 5 are sent first.
                    if (!enoughReportConditions(list[list.size - 1].currentTime, list.size)) {
                        exceptionInfoStorage?.save(getNewAbExceptionInfo(it.experimentId))
                        return@execute
                    }
                    reportExceptionUbt(list)
                    // Storage is cleared before the current experiment is saved, so the entry that
                    // triggers a flush always starts the next batch.
                    exceptionInfoStorage?.clear()
                    exceptionInfoStorage?.save(getNewAbExceptionInfo(it.experimentId))
                } catch (e: Exception) {
                    HiUbtManager.getInstance().trackEvent(CustomUbtEvent("reportUbt: ${e.message}", "ab_exception_info"))
                }
            }
        }
    }

    private fun enoughReportConditions(lastCurrentTime: Long?, listSize: Int): Boolean {
        // A null last time is checked as 0. On the same day as the last entry, the batch is sent only
        // once it holds at least KEY_EXCEPTION_MAX_SIZE entries. Otherwise it is sent whatever its
        // size.
        if (ReportIntervalChecker.isSameDay(lastCurrentTime ?: 0)) return listSize >= KEY_EXCEPTION_MAX_SIZE
        return true
    }

    private fun getNewAbExceptionInfo(experimentId: String?): AbExceptionInfo {
        return AbExceptionInfo(experimentId, System.currentTimeMillis(), appVersion)
    }

    private fun reportExceptionUbt(exceptionInfoList: List<AbExceptionInfo>?) {
        // A null list sends nothing.
        if (exceptionInfoList == null) return
        try {
            val ubtMap = HashMap<String, String>()
            ubtMap["experiments"] = AbExceptionInfoSerializer.serialize(exceptionInfoList)
            trackExceptionAbtest(ubtMap)
        } catch (e: Exception) {
            HiUbtManager.getInstance().trackEvent(CustomUbtEvent("reportExceptionUbt: ${e.message}", "ab_exception_info"))
        }
    }

    private fun trackEvent(event: UbtPointEvent) {
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * Convenience overload that turns the pairs into a map and sends the same exposure event.
     */
    fun trackAbtest(vararg params: Pair<String, String>) {
        trackAbtest(params.toHashMap())
    }

    private fun Array<out Pair<String, Any?>>.toHashMap(): HashMap<String, String> {
        val maps = hashMapOf<String, String>()
        this.forEach {
            // Pairs whose second value is null are dropped, other values are stored as strings,
            // and a repeated key keeps its last value.
            it.second?.run { maps[it.first] = it.second.toString() }
        }
        return maps
    }

    fun trackAbtest(maps: HashMap<String, String>) {
        // Normal exposures use the "platform" category, while batched non-metric reports use
        // "market".
        val event = UbtPointEvent("triggerExpose_galileo_ab", "platform")
        event.putAllBusinessInfo(maps)
        trackEvent(event)
    }

    private fun trackExceptionAbtest(maps: HashMap<String, String>) {
        val event = UbtPointEvent("triggerExpose_galileo_ab_abnormal", "market")
        event.putAllBusinessInfo(maps)
        trackEvent(event)
    }
}
