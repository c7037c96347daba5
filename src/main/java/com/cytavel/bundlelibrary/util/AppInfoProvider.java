package com.cytavel.bundlelibrary.util;

import android.content.Context;

/**
 * The id the app goes by towards link and attribution services: its application id.
 */
public final class AppInfoProvider {

    private AppInfoProvider() {
    }

    public static String get(Context context) {
        return context.getApplicationContext().getPackageName();
    }
}
