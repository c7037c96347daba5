// Stand-in for com.alibaba.ariver.kernel.common.RVProxy (mini-program engine (mPaaS/ariver) proxy registry), which no registry serves: only the members the app calls.
package com.alibaba.ariver.kernel.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The engine's registry of implementations by interface; the host app sets its own. */
public final class RVProxy {
    private static final Map<Class<?>, Object> PROXIES = new ConcurrentHashMap<>();

    private RVProxy() {
    }

    public static <T> void set(Class<T> type, T impl) {
        if (impl == null) {
            PROXIES.remove(type);
        } else {
            PROXIES.put(type, impl);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        return (T) PROXIES.get(type);
    }
}
