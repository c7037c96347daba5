/*
 * Stores the current time once per process as a range start, then reports whether that start lies
 * within the last seven days. recordOnce writes through WebRuntime.execute2, and isRecentlyUpdated
 * reads the same preferences key back.
 */
package com.cytavel.hb.web.util

import android.content.Context
import com.cytavel.hb.web.WebRuntime
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object UpdateTimeRecorder {
    /**
     * Starts true and is flipped once, so only the first recordOnce call in the process stores a
     * timestamp; later calls do nothing.
     */
    private val updatePending = AtomicBoolean(true)

    private fun saveRangeStart(context: Context?, timestamp: Long) {
        context ?: return
        context.getSharedPreferences("realm_update_prefs", Context.MODE_PRIVATE)
            .edit()
            .putLong("range_start", timestamp)
            .apply()
    }

    private fun readRangeStart(context: Context?): Long? {
        context ?: return null
        val value = context.getSharedPreferences("realm_update_prefs", Context.MODE_PRIVATE)
            .getLong("range_start", -1)
        // -1 marks that no value is stored.
        return if (value != -1L) value else null
    }

    fun recordOnce(context: Context?) {
        if (updatePending.compareAndSet(true, false)) {
            WebRuntime.execute2 {
                // The write is handed to WebRuntime.execute2, so a check made right after may still
                // see the old value.
                saveRangeStart(context, System.currentTimeMillis())
            }
        }
    }
    /**
     * 检查当前时间是否在记录的时间范围内
     */
    fun isRecentlyUpdated(context: Context?): Boolean {
        val savedTimestamp = readRangeStart(context) ?: return false // 如果没有记录值，返回 false
        // Example: a start saved at 0 and checked at 6 days gives true, while 8 days (691,200,000
        // ms, past the 604,800,000 ms range) gives false. A clock earlier than the saved time
        // makes the difference negative, which also gives true.
        val currentTime = System.currentTimeMillis()

        // 范围为 7 天（7 * 24 小时）
        val rangeInMillis = TimeUnit.DAYS.toMillis(7)

        // 判断当前时间是否在记录时间的范围内
        return currentTime - savedTimestamp <= rangeInMillis
    }
}
