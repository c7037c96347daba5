package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The part the app adds to a WebView's user agent, so that pages know they run in the app:
 * " Cytavel/<versionName>".
 */
public final class UserAgentUtils {
    private UserAgentUtils() {
    }

    public static String getUserAgentSuffix(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName == null ? "" : info.versionName;
        } catch (Exception ignored) {
            // version unknown
        }
        return " Cytavel/" + version;
    }

    public static String getUserAgent(Context context) {
        return getUserAgentSuffix(context);
    }
}
