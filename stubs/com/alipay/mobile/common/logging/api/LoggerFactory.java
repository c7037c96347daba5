package com.alipay.mobile.common.logging.api;

import android.util.Log;

/**
 * Stand-in for the mPaaS logging SDK's LoggerFactory (a vendor log service, not rebuilt): the
 * trace logger is the built-in one, writing to logcat (no mPaaS log service on this host).
 */
public class LoggerFactory {
    /** The trace logger: debug lines under a tag. */
    public interface TraceLogger {
        void debug(String tag, String msg);
    }

    /** The built-in trace logger (no mPaaS log service installed). */
    public static class DefaultTraceLogger implements TraceLogger {
        @Override
        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }
    }

    private static final TraceLogger traceLogger = new DefaultTraceLogger();

    public static TraceLogger getTraceLogger() {
        return traceLogger;
    }
}
