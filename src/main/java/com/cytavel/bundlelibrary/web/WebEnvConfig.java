package com.cytavel.bundlelibrary.web;

import com.cytavel.bundlelibrary.env.HostConfig;

/**
 * The server environment the web container runs against, as the app module applies it at start:
 * whether it is a test environment (web pages may then be inspected remotely, see WebDebugConfig)
 * and that environment's hosts.
 */
public final class WebEnvConfig {
    private static boolean testEnv;
    private static HostConfig config;

    private WebEnvConfig() {
    }

    public static void setTestEnv(boolean testEnv) {
        WebEnvConfig.testEnv = testEnv;
        WebDebugConfig.debuggable = testEnv;
    }

    public static boolean isTestEnv() {
        return testEnv;
    }

    public static void setConfig(HostConfig config) {
        WebEnvConfig.config = config;
    }

    public static HostConfig getConfig() {
        return config;
    }
}
