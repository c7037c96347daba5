package com.talrelia.cknetworking.utils;

import com.google.gson.Gson;

/**
 * Stand-in for the CKNetworking library's JSON helper (com.talrelia.cknetworking, not served),
 * over Gson: fromJson gives null for text that does not parse.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
