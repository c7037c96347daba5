/*
 * Holds a process-wide flag that rejects a second launch while one is starting. markBusy sets the
 * flag and schedules its release on the main thread.
 */
package com.cytavel.platform.balance.wam

import android.os.Handler
import android.os.Looper

internal object ProgressGuard {
    private var busy = false
    private val handler = Handler(Looper.getMainLooper())

    private fun resetBusy() {
        setBusy(false)
    }

    fun setBusy(value: Boolean) {
        busy = value
    }

    fun isBusy(): Boolean = busy

    // The busy flag is released automatically after 800 ms
    fun markBusy() {
        busy = true
        handler.postDelayed({
            resetBusy()
        }, 800)
    }
}
