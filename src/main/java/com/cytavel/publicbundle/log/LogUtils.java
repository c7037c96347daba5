/*
 * Static wrapper over HbLogger. The untagged methods log under the fixed tag easybike, and the
 * WithTag variants pass the caller's tag through. setLoggable turns HbLogger output on or off
 * globally. Both throwable variants log at warn level, not at error level.
 */
package com.cytavel.publicbundle.log;

import com.cytavel.android.component.logger.core.HbLogger;

/**
* log相关的
*/
public final class LogUtils {
    /**
     * The class holds only static methods, so it is never instantiated.
     */
    private LogUtils() {
    }
    public static void logVerbose(String msg) {
        HbLogger.verbose("easybike", msg);
    }
    public static void logVerboseWithTag(String tag, String msg) {
        HbLogger.verbose(tag, msg);
    }
    public static void logInfo(String msg) {
        HbLogger.info("easybike", msg);
    }
    public static void logInfoWithTag(String tag, String msg) {
        HbLogger.info(tag, msg);
    }
    public static void logWarning(String msg) {
        HbLogger.warn("easybike", msg);
    }
    public static void logWarningWithTag(String tag, String msg) {
        HbLogger.warn(tag, msg);
    }
    public static void logError(String msg) {
        HbLogger.error("easybike", msg);
    }
    public static void logErrorWithTag(String tag, String msg) {
        HbLogger.error(tag, msg);
    }
    public static void logWithThrowable(String msg, Throwable throwable) {
        HbLogger.warn("easybike", msg, throwable);
    }
    /**
     * Passes through to HbLogger.log, whose level is set by HbLogger rather than chosen here.
     */
    public static void logWithTag(String tag, String msg) {
        HbLogger.log(tag, msg);
    }
    public static void logWithTagAndThrowable(String tag, String msg, Throwable throwable) {
        HbLogger.warn(tag, msg, throwable);
    }

    public static void setLoggable(boolean enable) {
        HbLogger.setLoggable(enable);
    }
}
