package com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox;

import java.lang.reflect.Method;

/**
 * Reads an Android system property (android.os.SystemProperties, which apps reach by reflection).
 */
public class PropertyReader {

    /** The property's value; "" when it is not set, null when it can't be read. */
    public static String getProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
