// Stand-in for com.mpaas.mriver.api.integration.Mriver (mPaaS mini-program engine), which no registry serves: only the members the app calls.
package com.mpaas.mriver.api.integration;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mini-program engine's integration entry. The stand-in keeps the host's switches, proxies
 * and extension points, and records each app launch (the engine itself, which would download,
 * render and run the mini-program, is not rebuilt).
 */
public final class Mriver {
    private static final Map<String, String> CONFIGS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> PROXIES = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> POINTS = new ConcurrentHashMap<>();
    private static final List<Launch> LAUNCHES = Collections.synchronizedList(new ArrayList<>());

    private Mriver() {
    }

    public static void setConfig(String key, String value) {
        CONFIGS.put(key, value == null ? "" : value);
    }

    public static String getConfig(String key) {
        return CONFIGS.get(key);
    }

    public static <T> void setProxy(Class<T> type, T proxy) {
        PROXIES.put(type, proxy);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getProxy(Class<T> type) {
        return (T) PROXIES.get(type);
    }

    public static void registerPoint(String extensionClass, List<String> points) {
        POINTS.put(extensionClass, new ArrayList<>(points));
    }

    public static List<String> getRegisteredPoints(String extensionClass) {
        return POINTS.get(extensionClass);
    }

    public static void startApp(Context context, String appId, Bundle params) {
        LAUNCHES.add(new Launch(appId, params == null ? new Bundle() : new Bundle(params)));
    }

    /** The apps started so far, oldest first. */
    public static List<Launch> getLaunches() {
        synchronized (LAUNCHES) {
            return new ArrayList<>(LAUNCHES);
        }
    }

    public static final class Launch {
        public final String appId;
        public final Bundle params;

        Launch(String appId, Bundle params) {
            this.appId = appId;
            this.params = params;
        }
    }
}
