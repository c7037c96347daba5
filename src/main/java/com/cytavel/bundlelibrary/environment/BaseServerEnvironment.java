package com.cytavel.bundlelibrary.environment;

import com.cytavel.gateway.GatewayConfig;

/**
 * A module's servers per environment tag ("dev", "fat", "uat", "vuat"; "pro" and any other tag:
 * production) and its web pages. With a server set in GatewayConfig (setServerUrl), the module's
 * API is reached there, under its gateway service (getPlatform()).
 */
public abstract class BaseServerEnvironment {

    protected final String packageName;
    protected final String envTag;
    private final BaseH5Environment webEnvironment;

    public BaseServerEnvironment(String packageName, String envTag, BaseH5Environment webEnvironment) {
        this.packageName = packageName;
        this.envTag = envTag;
        this.webEnvironment = webEnvironment;
    }

    protected abstract ServerConfig getDevConfig();

    protected abstract ServerConfig getFatConfig();

    protected abstract ServerConfig getUatConfig();

    protected abstract ServerConfig getVuatConfig();

    protected abstract ServerConfig getProdConfig();

    /** The gateway service (biz type) of the module. */
    protected abstract String getPlatform();

    public String getPackageName() {
        return packageName;
    }

    public String getEnvTag() {
        return envTag;
    }

    public BaseH5Environment getWebEnvironment() {
        return webEnvironment;
    }

    public ServerConfig getServerConfig() {
        if (envTag == null) {
            return getProdConfig();
        }
        switch (envTag) {
            case "dev":
            case "devTest":
                return getDevConfig();
            case "fat":
                return getFatConfig();
            case "uat":
                return getUatConfig();
            case "vuat":
                return getVuatConfig();
            default:
                return getProdConfig();
        }
    }

    /** The API address: the configured server's, else the environment's host. */
    public String getUrl() {
        String configured = GatewayConfig.getInstance().getServiceConfig(getPlatform()).getUrl();
        return configured != null ? configured : "https://" + getServerConfig().getApiHost() + "/api";
    }

    public String getBaseUrl() {
        return getUrl();
    }

    public String getTcpServer() {
        return getServerConfig().getTcpServer();
    }

    public int getTcpPort() {
        return getServerConfig().getTcpPort();
    }

    public String getUbtUrl() {
        return getServerConfig().getUbtUrl();
    }

    /** A request to the API failed its address test. */
    public void onTextNetCallback() {
        GatewayConfig.getInstance().getServiceConfig(getPlatform()).reportFailure();
    }
}
