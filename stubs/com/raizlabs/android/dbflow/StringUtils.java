package com.raizlabs.android.dbflow;

/**
 * Stand-in for DBFlow's StringUtils (DBFlow is not served): the string check the app calls.
 */
public class StringUtils {
    public static boolean isNotNullOrEmpty(String string) {
        return string != null && string.length() > 0;
    }

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() == 0;
    }
}
