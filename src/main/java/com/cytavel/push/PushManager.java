/*
 * Keeps the Application passed at startup and a debug flag as static state shared by the push
 * code. init stores the app, starts the JPush manager and records a "user_push_init" event through
 * PushTracker.
 */
package com.cytavel.push;

import android.app.Application;

import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.push.jpush.JPushManager;

public class PushManager {
    private static Application application;
    private static boolean debugEnabled = false;

    public static Application getApplication() {
        return application;
    }

    public static void init(Application app) {
        // Stored before the null check, so after init(null) getApplication returns null. The null
        // case is only reported as a custom event, and init still goes on to start JPush and track
        // the init event.
        application = app;
        if (app == null) {
            HiUbtManager.getInstance().trackEvent(
                    new CustomUbtEvent("Application app == null", "push_exception")
            );
        }
        JPushManager.getInstance().init();
        PushTracker.trackEvent(app, "user_push_init");
    }


    public static void setDebugEnabled(boolean debugEnabled) {
        PushManager.debugEnabled = debugEnabled;
    }


    public static boolean isDebugEnabled() {
        return debugEnabled;
    }


}
