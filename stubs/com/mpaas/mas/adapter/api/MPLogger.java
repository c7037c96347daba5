package com.mpaas.mas.adapter.api;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/** Stand-in for the mPaaS MAS adapter's MPLogger: debug lines go to the trace logger. */
public class MPLogger {
    public static void debug(String tag, String msg) {
        LoggerFactory.getTraceLogger().debug(tag, msg);
    }
}
