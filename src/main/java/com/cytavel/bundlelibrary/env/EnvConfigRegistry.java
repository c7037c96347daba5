package com.cytavel.bundlelibrary.env;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The environment configs of the modules, by module name.
 */
public class EnvConfigRegistry {

    private static final EnvConfigRegistry INSTANCE = new EnvConfigRegistry();

    private final Map<String, BaseEnvConfig> configs = new ConcurrentHashMap<>();

    public static EnvConfigRegistry getInstance() {
        return INSTANCE;
    }

    public void register(BaseEnvConfig config) {
        configs.put(config.getModuleName(), config);
    }
}
