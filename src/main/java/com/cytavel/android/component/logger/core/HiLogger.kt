package com.cytavel.android.component.logger.core

/**
 * Log calls under the HiLogger name; they go through HbLogger.
 */
object HiLogger {
    fun d(tag: String?, msg: String?) = HbLogger.d(tag, msg)
    fun error(msg: String?) = HbLogger.error(msg)
}
