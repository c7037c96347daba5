package com.cytavel.startup;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. StartupManager.init sets
 * it; callers read it as a field or through the getters.
 */
public class AppContextHolder {

    public static Context appContext;

    public static Context context;

    public static void setAppContext(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        appContext = app;
        context = app;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Application getApplication() {
        return (Application) appContext;
    }
}
