/*
 * Static helpers that read and write flags in the sp_hello_bike_app preferences store through
 * SharedPrefsHelper. isFirstActive reads true when its key is absent, while the explain-view flag
 * reads false until it is set.
 */
package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.publicbundle.sp.SharedPrefsHelper;

public class PermissionPrefs {
    public static void setPermissionExplainShown(Context context, boolean state) {
        SharedPrefsHelper.getInstance(context, "sp_hello_bike_app")
                .putBoolean("is_show_permission_explain_view", state);
    }

    /**
     * 是否第一次启动
     */
    public static boolean isFirstActive(Context context) {
        return SharedPrefsHelper.getInstance(context, "sp_hello_bike_app")
                .getBoolean("APP_FIRST_ACTIVE", true);
    }

    public static boolean isPermissionExplainShown(Context context) {
        return SharedPrefsHelper.getInstance(context, "sp_hello_bike_app")
                .getBoolean("is_show_permission_explain_view", false);
    }

    /**
     * Writes only true; nothing here clears this flag.
     */
    public static void setPinCodeCheckedOnFirstOpen(Context context) {
        SharedPrefsHelper.getInstance(context, "sp_hello_bike_app")
                .putBoolean("APP_FIRST_OPEN_CHECK_PIN_CODE", true);
    }
}
