package com.cytavel.rewardad.util

import android.os.SystemClock

/** Drops a repeated tap: a call within the threshold of the last one let through is throttled. */
object ClickThrottle {

    private var lastPassed = 0L

    @Synchronized
    fun isThrottled(thresholdMillis: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastPassed != 0L && now - lastPassed < thresholdMillis) {
            return true
        }
        lastPassed = now
        return false
    }
}
