package com.cytavel.hiubt.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies a property map for a protobuf record, which takes no null keys or values: a null key
 * is dropped and a null value becomes "".
 */
public class MapConverter {
    public static HashMap<String, String> convert(Map<String, String> map) {
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() != null) {
                result.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return result;
    }
}
