package com.cytavel.common.ui.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Click helpers: a click that runs once per interval, and an action run a little later on the
 * main thread.
 */
object ViewUtils {
    private val handler = Handler(Looper.getMainLooper())
    private var lastClickTime = 0L

    fun singleClick(intervalMillis: Long = 500L, action: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < intervalMillis) return
        lastClickTime = now
        action()
    }

    fun runDelayed(delayMillis: Long = 300L, action: () -> Unit) {
        handler.postDelayed(action, delayMillis)
    }
}
