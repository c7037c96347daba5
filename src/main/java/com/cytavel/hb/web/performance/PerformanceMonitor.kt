/*
 * Keeps load-timing records under random UUID keys. startRecord opens a record stamped with the
 * current time and returns its id, recordLoadSuccess adds the end time and a message to that id,
 * and getRecords hands out a snapshot. Both maps are ConcurrentHashMap instances keyed by the same
 * id.
 */
package com.cytavel.hb.web.performance

import android.util.Log
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class PerformanceMonitor {
    val logTag = "OhoWebPerformance"

    private val records: ConcurrentHashMap<String, PerformanceModel> = ConcurrentHashMap()
    private val urls: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    fun startRecord(url: String): String {
        val id = UUID.randomUUID().toString()
        urls.put(id, url)
        records.put(id, PerformanceModel(url, System.currentTimeMillis()))
        return id
    }

    /**
     * The map is copied, so later additions and removals don't show in the result. The models are
     * shared, though, so their end time and message can still change.
     */
    fun getRecords(): HashMap<String, PerformanceModel> {
        return HashMap(records)
    }

    //加载成功
    fun recordLoadSuccess(recordId: String?, message: String?) {
        // A null id returns at once. An unknown id changes nothing but is still logged, with a
        // null duration.
        if (recordId == null) return
        val model = records[recordId]
        model?.let {
            it.endTime = System.currentTimeMillis()
        }
        model?.let {
            it.message = message
        }
        Log.d(logTag, "recordLoadSuccess: ${recordId} ===> ${model?.duration}")
    }

    fun clear() {
        urls.clear()
        records.clear()
    }

    fun removeRecord(recordId: String?) {
        if (recordId == null) return
        records.remove(recordId)
    }
}
