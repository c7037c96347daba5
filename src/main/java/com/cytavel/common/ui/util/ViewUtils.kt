package com.cytavel.common.ui.util

import android.os.Handler
import android.os.Looper
import com.cytavel.common.ui.click.throttleClick

/**
 * Click helpers: a click that runs once per interval, and an action run a little later on the
 * main thread.
 */
object ViewUtils {
    private val handler = Handler(Looper.getMainLooper())

    fun singleClick(intervalMillis: Long = 500L, action: () -> Unit) = throttleClick(intervalMillis, action)

    fun runDelayed(delayMillis: Long = 300L, action: () -> Unit) {
        handler.postDelayed(action, delayMillis)
    }
}
