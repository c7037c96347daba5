package com.cytavel.common.ui.click

import android.os.SystemClock

private var lastClickTime = 0L

/** Runs the action unless another throttled click ran within the last [intervalMillis]. */
fun throttleClick(intervalMillis: Long = 500L, action: () -> Unit) {
    val now = SystemClock.elapsedRealtime()
    if (now - lastClickTime < intervalMillis) return
    lastClickTime = now
    action()
}
