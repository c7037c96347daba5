package com.cytavel.bundlelibrary.environment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server environments of the modules, by package name.
 */
public class EnvironmentRegistry {

    private static final EnvironmentRegistry INSTANCE = new EnvironmentRegistry();

    private final Map<String, BaseServerEnvironment> environments = new ConcurrentHashMap<>();

    public static EnvironmentRegistry getInstance() {
        return INSTANCE;
    }

    public void register(BaseServerEnvironment environment) {
        environments.put(environment.getPackageName(), environment);
    }

    public BaseServerEnvironment get(String packageName) {
        return environments.get(packageName);
    }
}
