package com.cytavel.helloscan.log

import android.os.SystemClock
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.CustomUbtEvent

/**
 * One scan page's trail: each step with the ms since the page began, the window focus, and how
 * long the scan ran before a code was read; sent as one UBT event when the page is released.
 */
class ScanTracker {
    private val steps = StringBuilder()
    private var beginAt = 0L
    private var scanStartAt = 0L
    private var scanMs = -1L
    private var focus = false

    fun begin() {
        beginAt = SystemClock.elapsedRealtime()
        steps.setLength(0)
    }

    fun log(step: String, vararg extra: String?) {
        if (steps.isNotEmpty()) steps.append(',')
        steps.append(step)
        extra.forEach { steps.append(':').append(it) }
        steps.append('@').append(SystemClock.elapsedRealtime() - beginAt)
    }

    fun startTrack() {
        scanStartAt = SystemClock.elapsedRealtime()
    }

    fun stopTrack() {
        if (scanStartAt > 0) {
            scanMs = SystemClock.elapsedRealtime() - scanStartAt
            scanStartAt = 0
        }
    }

    fun setFocus(hasFocus: Boolean) {
        focus = hasFocus
    }

    fun release() {
        val event = CustomUbtEvent("helloscan_trace", "platform")
        event.putBusinessInfo("steps", steps.toString())
        event.putBusinessInfo("focus", focus.toString())
        event.putBusinessInfo("scan_ms", scanMs.toString())
        HiUbtManager.getInstance().trackEvent(event)
    }
}
