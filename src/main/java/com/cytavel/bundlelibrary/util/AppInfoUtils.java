package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cytavel.networking.json.AppInfo2;

/**
 * The app's version and distribution channel as the requests report them.
 */
public class AppInfoUtils {

    /** The version name of the installed app, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /** The "CHANNEL" meta-data of the application, or "". */
    public static String getChannel(Context context) {
        String channel = AppInfo2.getChannel(context);
        return channel == null ? "" : channel;
    }

    /** The source the app was installed from: its channel. */
    public static String getSourceId(Context context) {
        return getChannel(context);
    }
}
