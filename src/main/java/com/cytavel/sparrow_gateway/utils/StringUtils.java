package com.cytavel.sparrow_gateway.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
