package com.cytavel.android.component.logger.core

/**
 * Log calls of the shared components; they go through HbLogger.
 */
object ComponentLogger {
    fun log(tag: String?, msg: String?) = HbLogger.log(tag, msg)
    fun e(msg: String?) = HbLogger.e(msg)
    fun error(msg: String?) = HbLogger.error(msg)
}
