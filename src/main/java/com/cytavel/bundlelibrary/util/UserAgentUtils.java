package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebSettings;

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

    /** Adds the suffix to the settings' user agent, unless it already ends with it. */
    public static void appendUserAgentSuffix(WebSettings settings, Context context) {
        String userAgent = settings.getUserAgentString();
        String userAgentSuffix = getUserAgentSuffix(context);
        if (userAgent == null || !userAgent.endsWith(userAgentSuffix)) {
            settings.setUserAgentString(userAgent + userAgentSuffix);
        }
    }

    public static String getUserAgent(Context context) {
        return getUserAgentSuffix(context);
    }
}
