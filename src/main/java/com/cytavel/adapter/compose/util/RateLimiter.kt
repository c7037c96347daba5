package com.cytavel.adapter.compose.util

import android.os.SystemClock
import kotlin.math.abs

/**
 * 按时间间隔节流
 */
internal class RateLimiter(private val thresholdMs: Int = 50) {

    private var lastTime: Long = 0

    companion object

    /**
     * 距上次记录的时间超过阈值时记录当前时间并返回 true。
     */
    fun isIntervalElapsed(): Boolean {

        // abs() also accepts a reading earlier than lastTime. Since lastTime starts at 0, the
        // first call passes once elapsed realtime exceeds thresholdMs.
        return if (abs(lastTime - SystemClock.elapsedRealtime()) > thresholdMs) {
            lastTime = SystemClock.elapsedRealtime()
            true
        } else false

    }


}
