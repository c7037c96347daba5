package com.cytavel.publicbundle.log

import com.cytavel.android.component.logger.core.HbLogger

/**
 * Log calls under the Logger name; they go through HbLogger.
 */
object Logger {
    fun debug(tag: String?, msg: String?) = HbLogger.debug(tag, msg)

    fun info(tag: String?, msg: String?) = HbLogger.info(tag, msg)

    fun warn(tag: String?, msg: String?) = HbLogger.warn(tag, msg)

    fun error(tag: String?, msg: String?) = HbLogger.error(tag, msg)
}
