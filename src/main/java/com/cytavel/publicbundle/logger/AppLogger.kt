package com.cytavel.publicbundle.logger

import com.cytavel.android.component.logger.core.HbLogger

/**
 * App log calls under this package's name; they go through HbLogger.
 */
object AppLogger {
    @JvmStatic
    fun log(msg: String?) = HbLogger.log(msg)

    @JvmStatic
    fun log(tag: String?, msg: String?) = HbLogger.log(tag, msg)

    @JvmStatic
    fun d(tag: String?, msg: String?) = HbLogger.d(tag, msg)

    @JvmStatic
    fun debug(msg: String?) = HbLogger.debug(msg)

    @JvmStatic
    fun debug(tag: String?, msg: String?) = HbLogger.debug(tag, msg)

    @JvmStatic
    fun info(msg: String?) = HbLogger.info(msg)

    @JvmStatic
    fun info(tag: String?, msg: String?) = HbLogger.info(tag, msg)

    @JvmStatic
    fun e(msg: String?) = HbLogger.e(msg)

    @JvmStatic
    fun e(tag: String?, msg: String?) = HbLogger.e(tag, msg)

    @JvmStatic
    fun error(msg: String?) = HbLogger.error(msg)

    @JvmStatic
    fun error(tag: String?, msg: String?, tr: Throwable? = null) = HbLogger.error(tag, msg, tr)
}
