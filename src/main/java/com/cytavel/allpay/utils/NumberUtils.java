/*
 * Two checks for numeric strings: a strict decimal pattern and a BigDecimal sign test.
 */
package com.cytavel.allpay.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class NumberUtils {

    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The pattern allows an optional leading minus, digits, and a fraction with at least one
        // digit. "-1.5" matches; "+1", "1.", ".5" and "1e3" do not.
        Pattern pattern = Pattern.compile("-[0-9]+(\\.[0-9]+)?|[0-9]+(\\.[0-9]+)?");
        return pattern.matcher(str).matches();
    }


    public static boolean isPositive(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        boolean result;
        try {
            // BigDecimal accepts forms the pattern rejects, so isPositive("1e3") is true while
            // isNumeric("1e3") is false.
            BigDecimal bigDecimal = new BigDecimal(str);
            result = bigDecimal.compareTo(new BigDecimal("0")) > 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
