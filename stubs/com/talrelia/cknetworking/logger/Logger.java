package com.talrelia.cknetworking.logger;

import android.util.Log;

/**
 * Stand-in for the CKNetworking library's logger (com.talrelia.cknetworking, the maker's network
 * library, not served): writes to logcat while the library's log is enabled; errors always.
 */
public class Logger {
    private static final String TAG = "CKNetworking";
    private static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
