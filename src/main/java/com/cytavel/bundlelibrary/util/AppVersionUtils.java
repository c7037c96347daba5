package com.cytavel.bundlelibrary.util;

import android.content.Context;

/**
 * The app's version name, and the order of two dotted version names.
 */
public final class AppVersionUtils {

    private AppVersionUtils() {
    }

    public static String getVersionName(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    public static String getVersion(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    public static String getAppVersion(Context context) {
        return AppInfoUtils.getAppVersion(context);
    }

    /**
     * -1 when version is older than other, 1 when newer, 0 when equal. Parts are compared as
     * numbers, a missing part counts as 0 ("5.2" equals "5.2.0"), a part that is no number as 0.
     */
    public static int compareVersion(String version, String other) {
        String[] a = version == null ? new String[0] : version.trim().split("\\.");
        String[] b = other == null ? new String[0] : other.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
