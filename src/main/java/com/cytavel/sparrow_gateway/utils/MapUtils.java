package com.cytavel.sparrow_gateway.utils;

import java.util.Map;

/** Typed reads of a call's parameter map (null when absent or of another type). */
public final class MapUtils {
    private MapUtils() {
    }

    public static String getStringValue(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof String ? (String) value : null;
    }

    public static Map getMapValue(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof Map ? (Map) value : null;
    }

    /** Puts the value unless it is null. */
    @SuppressWarnings("unchecked")
    public static void put(Map map, String key, Object value) {
        if (map != null && value != null) {
            map.put(key, value);
        }
    }
}
