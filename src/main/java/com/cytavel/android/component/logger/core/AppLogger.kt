package com.cytavel.android.component.logger.core

/**
 * App-level log calls; they go through HbLogger.
 */
object AppLogger {
    fun log(msg: String?) = HbLogger.log(msg)
    fun log(tag: String?, msg: String?) = HbLogger.log(tag, msg)
    fun d(tag: String?, msg: String?) = HbLogger.d(tag, msg)
    fun info(tag: String?, msg: String?) = HbLogger.info(tag, msg)
    fun error(msg: String?) = HbLogger.error(msg)
    fun error(tag: String?, msg: String?, tr: Throwable? = null) = HbLogger.error(tag, msg, tr)
}
