package com.cytavel.helloscan.log

import com.cytavel.android.component.logger.core.HbLogger

/** The scanner's log lines (tag "helloscan"). */
object ScanLogger {
    fun logInfo(step: String, message: String?) {
        HbLogger.log("helloscan", "$step: $message")
    }

    fun logError(step: String, message: String?) {
        HbLogger.log("helloscan", "error $step: $message")
    }
}
