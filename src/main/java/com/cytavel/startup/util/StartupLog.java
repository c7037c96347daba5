package com.cytavel.startup.util;

import android.util.Log;

/**
 * Log of the startup sequence, under the tag "Startup".
 */
public class StartupLog {

    public static void i(String msg) {
        Log.i("Startup", msg);
    }
}
