package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

/**
 * Work an activity does before its onCreate. Android 8.0 refuses a fixed orientation for a
 * translucent (not fullscreen opaque) activity and crashes it; such an activity has its
 * requested orientation left unspecified there.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static void onCreate(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucent(activity)) {
            return;
        }
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public static void init(Activity activity) {
        onCreate(activity);
    }

    public static void onPreCreate(Activity activity) {
        onCreate(activity);
    }

    public static void prepare(Activity activity) {
        onCreate(activity);
    }

    public static void setup(Activity activity) {
        onCreate(activity);
    }

    static boolean isTranslucent(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return a.getBoolean(0, false) || a.getBoolean(1, false);
        } finally {
            a.recycle();
        }
    }
}
