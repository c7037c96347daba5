package com.cytavel.util.ext.view

import android.os.SystemClock
import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

private var lastThrottleTime = 0L

/** Runs the action unless another throttled call ran within the last [intervalMillis]. */
fun throttle(intervalMillis: Long, action: () -> Unit) {
    val now = SystemClock.elapsedRealtime()
    if (now - lastThrottleTime < intervalMillis) return
    lastThrottleTime = now
    action()
}
