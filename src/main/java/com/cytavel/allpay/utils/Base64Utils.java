/*
 * Encodes a string's default-charset bytes as unwrapped Base64 with '-' and '_'; null or empty
 * input returns "".
 */
package com.cytavel.allpay.utils;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Utils {
    public static String encodeBase64(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        return Base64.encodeToString(input.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
