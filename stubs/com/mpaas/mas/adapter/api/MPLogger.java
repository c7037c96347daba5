package com.mpaas.mas.adapter.api;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;

/**
 * Stand-in for the mPaaS MAS adapter's MPLogger: debug and error lines go to the trace logger;
 * the user the logs are bound to is kept; events and uploads have no analytics server here.
 */
public class MPLogger {
    private static volatile String userId;

    public static void debug(String tag, String msg) {
        LoggerFactory.getTraceLogger().debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        LoggerFactory.getTraceLogger().debug(tag, "E " + msg);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    public static void reportUserLogin(String id) {
        userId = id;
    }

    public static void event(String tag, Map<String, String> params) {
        LoggerFactory.getTraceLogger().debug(tag, String.valueOf(params));
    }

    public static void uploadAll() {
    }
}
