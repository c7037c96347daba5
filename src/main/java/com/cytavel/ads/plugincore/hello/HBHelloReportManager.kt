/*
 * Batches exposure reports for ad creatives and sends them through the API service, retrying
 * failed tasks a limited number of times. report() merges any tasks persisted by an earlier run
 * (only on its first call), appends the new task, and flushes the whole queue when the call is
 * real-time or five tasks have built up. request() wraps each task in its own ImpCallBackInfos and
 * sends them in one ReportRequest on a coroutine. On an error code or exception the tasks are put
 * back into reportTaskList, and ondestroy() writes that queue to the disk cache so a later process
 * can load it again.
 */
package com.cytavel.ads.plugincore.hello

import com.cytavel.ads.base.http.request.info.CreativeCallBackInfos
import com.cytavel.ads.base.http.request.info.ImpCallBackInfos
import com.cytavel.ads.base.http.request.info.ReportTask
import com.cytavel.ads.base.viewmodel.execute
import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.dataservice.datafetcher.request.ReportRequest
import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.ACache
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import kotlinx.coroutines.launch

object HBHelloReportManager {
    private const val CACHE_FILE_NAME = "easyBikeAdCache"
    private const val AD_CACHE_KEY = "hello_ad_cache"
    /**
     * Opened by readCache on the first report call; until then it is null and saveCache writes
     * nothing.
     */
    private var aCache: ACache? = null
    private val coroutineSupport by lazy { JobCoroutineScope() }
    /**
     * Tasks waiting for the next flush; tasks whose send failed are appended back here from the
     * coroutine.
     */
    internal val reportTaskList = arrayListOf<ReportTask>()

    // The persisted task list is only loaded the first time the cache is opened
    private fun readCache(): List<ReportTask>? {
        // Every later call returns null, so report merges the stored tasks into the queue only
        // once per process.
        if (aCache == null) {
            aCache = ACache.get(AdsUtil.app, CACHE_FILE_NAME)
            val localAdsStr = aCache?.getAsString(AD_CACHE_KEY)
            return JsonUtils.getObjectListFromStr(localAdsStr, ReportTask::class.java)
        }
        return null
    }

    /**
     * Each task becomes a separate ImpCallBackInfos holding just its one creative, so a batch of
     * five tasks sends five entries in a single request.
     */
    private fun request(waitTaskList: List<ReportTask>) {
        val impCallBackInfosList = arrayListOf<ImpCallBackInfos>()
        waitTaskList.forEach {
            val impCallBackInfos = ImpCallBackInfos()
            impCallBackInfos.impId = it.impId
            val creativeList = arrayListOf<CreativeCallBackInfos>()
            creativeList.add(it.callBackInfos)
            impCallBackInfos.creativeCallBackInfos = creativeList
            impCallBackInfosList.add(impCallBackInfos)
        }
        // The send runs asynchronously, so report returns before the result is known and requeued
        // tasks appear in the queue later.
        coroutineSupport.launch {
            runCatching {
                ServiceFactory.apiService.reportExposure(ReportRequest(impCallBackInfosList)).execute({
                    logd("")
                }, { code, message ->
                    logd("code---:$code,message----:$message")
                    // A task goes back only while retryCount is below 3: it climbs 0 to 1 to 2 to
                    // 3 over three failures, and the fourth failure drops it.
                    waitTaskList.forEach {
                        if (it.retryCount < 3) {
                            it.retryCount += 1
                            reportTaskList.add(it)
                        }
                    }
                })
            }.onFailure {
                (it as java.lang.Throwable).printStackTrace()
                logd(it.message ?: "点击上报失败")
                // Same requeue rule when the call throws instead of returning an error code.
                waitTaskList.forEach {
                    if (it.retryCount < 3) {
                        it.retryCount += 1
                        reportTaskList.add(it)
                    }
                }
            }
        }
    }

    private fun saveCache(list: List<ReportTask>) {
        aCache?.put(AD_CACHE_KEY, JsonUtils.toJson(list))
    }

    /**
     * Tasks still inside a running request are not in reportTaskList at this point, so they are
     * not saved.
     */
    fun ondestroy() {
        saveCache(reportTaskList)
    }

    fun report(impId: String?, creativeInfos: CreativeCallBackInfos, isRealTime: Boolean) {
        val cacheList = readCache()
        if (!cacheList.isNullOrEmpty()) {
            reportTaskList.addAll(cacheList)
        }
        reportTaskList.add(ReportTask(impId, 0, creativeInfos))
        // With isRealTime false, four waiting tasks plus this one gives size 5 and triggers the
        // send.
        if (isRealTime || reportTaskList.size >= 5) {
            // The queue is copied and cleared before sending, so tasks added while the request
            // runs form the next batch.
            val tempList = arrayListOf<ReportTask>()
            tempList.addAll(reportTaskList)
            reportTaskList.clear()
            request(tempList)
        }
    }
}
