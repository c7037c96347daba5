package com.cytavel.android.component.logger.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's log facade: each line goes to logcat and to every added printer while logging is
 * enabled. The one-argument forms log under the tag "HbLogger".
 */
public class HbLogger {
    static final String DEFAULT_TAG = "HbLogger";
    private static final List<LogPrinter> printers = new CopyOnWriteArrayList<>();
    private static volatile boolean logEnabled = true;
    private static volatile boolean uploadEnabled = true;
    private static volatile LogPrinter config;

    public static void addPrinter(LogPrinter printer) {
        if (printer != null) {
            printers.add(printer);
        }
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLoggable(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setUploadEnabled(boolean enabled) {
        uploadEnabled = enabled;
    }

    public static boolean isUploadEnabled() {
        return uploadEnabled;
    }

    /** The log fetcher's settings: a printer each line also goes to (replacing the one set before). */
    public static void setConfig(LogPrinter fetcherConfig) {
        config = fetcherConfig;
    }

    /** Whether lines are logged (the form HbLink's config takes). */
    public static boolean getLogger() {
        return logEnabled;
    }

    static void print(int priority, String tag, String msg, Throwable tr) {
        if (!logEnabled) {
            return;
        }
        String text = String.valueOf(msg);
        if (tr != null) {
            text = text + "\n" + Log.getStackTraceString(tr);
        }
        String t = tag == null ? DEFAULT_TAG : tag;
        Log.println(priority, t, text);
        for (LogPrinter printer : printers) {
            printer.print(priority, t, text);
        }
        LogPrinter fetcher = config;
        if (fetcher != null) {
            fetcher.print(priority, t, text);
        }
    }

    /** Writes the message as it is, under the default tag. */
    public static void logRaw(String msg) {
        print(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void log(String msg) {
        print(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void log(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void view(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void verbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void debug(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void info(String msg) {
        print(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        print(Log.INFO, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void warn(String msg) {
        print(Log.WARN, DEFAULT_TAG, msg, null);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        print(Log.WARN, tag, msg, tr);
    }

    public static void error(String msg) {
        print(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }

    public static void e(String msg) {
        print(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }
}
