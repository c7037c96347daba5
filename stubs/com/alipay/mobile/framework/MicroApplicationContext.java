// Stand-in for com.alipay.mobile.framework.MicroApplicationContext (mPaaS framework), which no registry serves: only the members the app calls.
package com.alipay.mobile.framework;

import com.alipay.mobile.base.config.ConfigService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The framework's services by interface name. Of the framework's own services the stand-in has
 * the config store from the start; MP.init registers the H5 container's service.
 */
public class MicroApplicationContext {
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    MicroApplicationContext() {
        services.put(ConfigService.class.getName(), new ConfigService() {
            private final Map<String, String> configs = new ConcurrentHashMap<>();

            @Override
            public void saveConfigs(Map<String, String> values) {
                for (Map.Entry<String, String> e : values.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        configs.put(e.getKey(), e.getValue());
                    }
                }
            }

            @Override
            public String getConfig(String key) {
                return configs.get(key);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String name) {
        return (T) services.get(name);
    }

    public void registerService(String name, Object service) {
        services.put(name, service);
    }
}
