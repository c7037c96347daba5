/*
 * Null-tolerant emptiness helpers for strings and lists, built on TextUtils.isEmpty.
 */
package com.cytavel.allpay.utils;

import android.text.TextUtils;

import java.util.List;

public class PayStringUtils {
    public static String defaultIfEmpty(String text, String defaultStr) {
        return isEmpty(text) ? defaultStr : text;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Both null and "" come back as ""; any other string is returned unchanged.
     */
    public static String emptyIfNull(String str) {
        return defaultIfEmpty(str, "");
    }
}
