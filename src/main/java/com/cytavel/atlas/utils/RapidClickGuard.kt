package com.cytavel.atlas.utils

import android.os.SystemClock

/**
 * One control's guard against repeated taps: a tap is allowed when none was allowed within the
 * last [intervalMillis] (500 ms, as NoDoubleClickListener). Callers ask it under four names.
 */
class RapidClickGuard @JvmOverloads constructor(private val intervalMillis: Long = 500L) {

    private var lastAllowed = 0L

    fun isClickAllowed(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastAllowed != 0L && now - lastAllowed < intervalMillis) {
            return false
        }
        lastAllowed = now
        return true
    }

    fun allow(): Boolean = isClickAllowed()

    fun canClick(): Boolean = isClickAllowed()

    fun check(): Boolean = isClickAllowed()
}
