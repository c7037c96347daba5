package com.cytavel.extensions.view.click

import android.os.SystemClock

/**
 * Click helpers.
 */
object ViewUtils {
    private var lastClickTime = 0L

    /** Runs the action unless another throttled call ran within the last [intervalMillis]. */
    fun throttle(intervalMillis: Long, action: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < intervalMillis) return
        lastClickTime = now
        action()
    }
}
