package com.cytavel.android.component.logger.core

/**
 * Log calls under the Logger name; they go through HbLogger.
 */
object Logger {
    fun info(tag: String?, msg: String?) = HbLogger.info(tag, msg)
    fun warn(tag: String?, msg: String?) = HbLogger.warn(tag, msg)
    fun error(msg: String?) = HbLogger.error(msg)
}
