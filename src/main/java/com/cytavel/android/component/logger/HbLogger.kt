package com.cytavel.android.component.logger

import com.cytavel.android.component.logger.core.HbLogger as CoreLogger

/**
 * The logger under its older package; it goes through the core HbLogger.
 */
object HbLogger {
    fun debug(tag: String?, msg: String?) = CoreLogger.debug(tag, msg)
    fun error(tag: String?, msg: String?) = CoreLogger.error(tag, msg)
    fun error(tag: String?, tr: Throwable?) = CoreLogger.error(tag, tr?.message, tr)
}
