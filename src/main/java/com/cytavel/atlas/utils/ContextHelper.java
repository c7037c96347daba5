package com.cytavel.atlas.utils;

import android.content.Context;

/**
 * Keeps the context the application is attached to (set from attachBaseContext, before onCreate).
 */
public class ContextHelper {

    private static Context baseContext;

    public static void init(Context base) {
        baseContext = base;
    }
}
