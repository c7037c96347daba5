package com.cytavel.logger.logcat

import com.cytavel.android.component.logger.core.LogPrinter
import com.cytavel.logger.fetcher.LogCore

/**
 * The log fetcher's settings, given to HbLogger: once enabled, each HbLogger line is also kept
 * in the fetcher's log files (LogCore), under its tag; production leaves out debug and verbose
 * lines.
 */
class EnvironmentConfig : LogPrinter {
    var production = false

    @Volatile
    private var enabled = false

    fun isEnabled(): Boolean = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun print(priority: Int, tag: String, msg: String) {
        if (enabled && !(production && priority < android.util.Log.INFO)) {
            LogCore.instance.log(tag, msg)
        }
    }
}
