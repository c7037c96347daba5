package com.cytavel.bundlelibrary.env;

/**
 * A module's servers per environment. The environment name picks the HostConfig ("dev", "fat",
 * "uat", "vuat"; "pro" and any other name: production).
 */
public abstract class BaseEnvConfig {

    protected final String pkgName;
    protected final String env;
    private final BaseH5Config webConfig;

    public BaseEnvConfig(String pkgName, String env, BaseH5Config webConfig) {
        this.pkgName = pkgName;
        this.env = env;
        this.webConfig = webConfig;
    }

    protected abstract HostConfig getDevConfig();

    protected abstract HostConfig getFatConfig();

    protected abstract HostConfig getUatConfig();

    protected abstract HostConfig getVuatConfig();

    protected abstract HostConfig getProConfig();

    protected abstract String getModuleName();

    public String getEnvName() {
        return env;
    }

    public BaseH5Config getWebConfig() {
        return webConfig;
    }

    public HostConfig getCurrentConfig() {
        if (env == null) {
            return getProConfig();
        }
        switch (env) {
            case "dev":
                return getDevConfig();
            case "fat":
                return getFatConfig();
            case "uat":
                return getUatConfig();
            case "vuat":
                return getVuatConfig();
            default:
                return getProConfig();
        }
    }
}
