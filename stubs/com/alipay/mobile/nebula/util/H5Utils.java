package com.alipay.mobile.nebula.util;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the mPaaS H5 container's (Nebula) H5Utils: the registry of the providers the host
 * app hands the container, by interface name. No provider is registered until the app sets one.
 */
public final class H5Utils {

    private static final Map<String, Object> PROVIDERS = new ConcurrentHashMap<>();

    private H5Utils() {
    }

    public static void setProvider(String name, Object provider) {
        if (provider == null) {
            PROVIDERS.remove(name);
        } else {
            PROVIDERS.put(name, provider);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getProvider(String name) {
        return (T) PROVIDERS.get(name);
    }

    /** A framework service by interface name (the framework's own registry; null: none). */
    public static <T> T findServiceByInterface(String name) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(name);
    }
}
