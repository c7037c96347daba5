/*
 * Keeps process-wide string parameters in a static map; putParam ignores a null key or value, and
 * snapshot returns a new map that callers may change without affecting the store.
 */
package com.cytavel.rent.store;

import java.util.HashMap;
import java.util.Map;

public final class ParamStore {

    private static final Map<String, String> params = new HashMap<>();

    public static String tag;

    public static Map<String, String> snapshot() {
        return new HashMap<>(params);
    }

    public static void putParam(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        params.put(key, value);
    }
}
