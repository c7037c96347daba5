/*
 * Adds up location request counts in an in-memory map keyed by HLAmapEntityKey, merging each batch
 * into the entries already held. Nothing is recorded unless the A/B switch is on. The switch is
 * read lazily, once, and its result is kept for the life of the process.
 */
package com.cytavel.map.location.amap.utils

import android.app.Application
import android.util.Log
import com.blankj.utilcode.util.Utils
import com.cytavel.map.location.amap.model.HLAmapEntityKey
import com.cytavel.map.location.amap.model.HLAmapLocationCountEntity
import com.cytavel.map.location.amap.model.HLAmapLocationErrorEntity
import java.util.HashMap
import kotlin.math.max
import kotlin.math.min

object LocationConsumeRecorder {

    /**
     * Guarded by its own lock in recordCounts. The first entity stored for a key is later changed
     * in place, so a caller must not reuse an entity after passing it in.
     */
    private val recordCache: MutableMap<HLAmapEntityKey, HLAmapLocationCountEntity> = HashMap()

    private val application: Application? by lazy { Utils.getApp() }

    private val enableRecord: Boolean by lazy {

        // A missing application or any exception from the switch lookup turns recording off
        // instead of failing.
        val enable = runCatching {
            application?.let { app ->
                AbTestSwitch.isAbTestOpen(app)
            } ?: false
        }.getOrDefault(false)
        Log.d("HLAmapLocationConsumeRecorder", "enableRecord=$enable")
        enable
    }

    fun isRecordEnabled() = enableRecord


    fun recordErrors(entities: List<HLAmapLocationErrorEntity>) {
    }

    fun recordCounts(entities: List<HLAmapLocationCountEntity>) {

        if (!isRecordEnabled()) {
            return
        }

        synchronized(recordCache) {
            entities.forEach { newEntity ->
                val key = HLAmapEntityKey.of(newEntity)
                val oldEntity = recordCache[key]
                // Merging sums the counts and widens the time window; for example, count 3 over
                // 100–200 plus count 2 over 150–250 gives count 5 over 100–250.
                if (oldEntity != null) {
                    oldEntity.count += newEntity.count
                    oldEntity.startTimestamp = min(oldEntity.startTimestamp, newEntity.startTimestamp)
                    oldEntity.endTimestamp = max(oldEntity.endTimestamp, newEntity.endTimestamp)
                } else {
                    // The new entity itself is stored, not a copy, and later batches with the same
                    // key are added into it.
                    recordCache[key] = newEntity
                }
            }
        }
    }
}
