package com.cytavel.bundlelibrary.environment.manager;

/**
 * The server environment the app runs against ("dev", "fat", "uat", "vuat", "pro"), as the
 * network start sets it.
 */
public final class EnvironmentManager {

    private static final EnvironmentManager INSTANCE = new EnvironmentManager();

    private volatile String environment;

    private EnvironmentManager() {
    }

    public static EnvironmentManager getInstance() {
        return INSTANCE;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getEnvironment() {
        return environment;
    }
}
