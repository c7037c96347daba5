package com.cytavel.hiubt.startup;

import android.content.Context;

/**
 * The startup event goes out once per process.
 */
public class StartupChecker {
    private static boolean sent;

    public static synchronized boolean shouldSendStartup(Context context) {
        if (sent) {
            return false;
        }
        sent = true;
        return true;
    }
}
