package com.cytavel.gateway;

import android.net.Uri;

import com.cytavel.android.component.envrionment.config.EnvironmentConfig;
import com.cytavel.android.component.logger.core.HbLogger;

import com.cytavel.gateway.config.model.GatewayConfigInfo;
import com.cytavel.gateway.enviroment.UrlRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The gateway settings: the environment ("dev", "fat", "uat", "pre", "pro"; "pro" until set)
 * and the server the services are reached at. With a server set (setServerUrl, or else the
 * system property "gateway.server", which the test run sets to this machine), each service's
 * address is that server with the service's path (e.g. "/api" of the platform service);
 * without one, services keep their registered addresses.
 */
public class GatewayConfig {
    /** The system property that names the server when none is set. */
    public static final String SERVER_PROPERTY = "gateway.server";

    public static final GatewayConfig instance = new GatewayConfig();

    private volatile String environment = "pro";
    private volatile String serverUrl;
    private final Map<String, ServiceConfig> services = new ConcurrentHashMap<>();

    public static GatewayConfig getInstance() {
        return instance;
    }

    public static GatewayConfig getInstanceOrNull() {
        return instance;
    }

    public static GatewayConfig getConfig() {
        return instance;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getEnv() {
        return environment;
    }

    public String getEnvTag() {
        return environment;
    }

    public String getEnvName() {
        return environment;
    }

    /**
     * The server every service is reached at, e.g. http://127.0.0.1:8080: the one set, else the
     * system property gateway.server, else null.
     */
    public String getServerUrl() {
        String server = serverUrl;
        if (server == null || server.isEmpty()) {
            server = System.getProperty(SERVER_PROPERTY);
        }
        return server == null || server.isEmpty() ? null : server;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /** The settings of the gateway of a name: this config's environment. */
    public GatewayConfigInfo getConfigInfo(String name) {
        return new GatewayConfigInfo(environment, new EnvironmentConfig());
    }

    /** The gateway of a name: this config. */
    public GatewayConfig getGateway(String name) {
        return this;
    }

    public ServiceConfig getServiceConfig(String bizType) {
        ServiceConfig config = services.get(bizType);
        if (config == null) {
            config = new ServiceConfig(bizType);
            services.put(bizType, config);
        }
        return config;
    }

    /** One service's address under the configured server. */
    public class ServiceConfig {
        private final String bizType;

        ServiceConfig(String bizType) {
            this.bizType = bizType;
        }

        /** The service on the configured server, or null without one. */
        public String getUrl() {
            String server = getServerUrl();
            if (server == null) {
                return null;
            }
            String path = Uri.parse(UrlRegistry.getBaseUrl(bizType)).getPath();
            return server + (path == null || path.isEmpty() ? "/api" : path);
        }

        /** Where the service goes when its address fails: the same configured server. */
        public String getFallbackUrl() {
            return getUrl();
        }

        /** Notes a failed address test. */
        public void reportFailure() {
            HbLogger.warn("GatewayConfig", "address test failed for " + bizType + ": " + getUrl());
        }
    }
}
