/*
 * Supplies environment settings for an API with only two hosts, under app id "com.hello.purr" and
 * BizTypeEnum.PURR. The instance registers itself with EnvironmentRegistry on construction.
 * createServerInfo and getDefaultServerUrl both map envName to the uat host or the production
 * host, and getServerUrl returns the latter. The six EnvironmentConfig getters use the same two
 * main hosts with an empty secondary host, port -1 and per-environment logging URLs.
 */
package com.cytavel.gateway.enviroment.pet;

import com.cytavel.android.component.envrionment.storage.model.ServerInfo;
import com.cytavel.gateway.core.environment.EnvironmentConfig;
import com.cytavel.gateway.core.environment.EnvironmentRegistry;
import com.cytavel.gateway.core.environment.SelectableViewHelperImpl;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.server.ServerConfig;

/**
 * For each listed name, the main host in its config matches the host both switches return, so
 * configs and switches agree.
 */
public class PetStrayEnvironment extends SelectableViewHelperImpl {

    public PetStrayEnvironment(String initEnv) {
        // initEnv drives both the base class's starting environment and the ServerConfig.
        super("com.hello.purr", initEnv, new ServerConfig(initEnv));
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    public String getTag() {
        // The tag is an empty string for every environment.
        return "";
    }

    @Override
    protected String getServerUrl() {
        // Defers to getDefaultServerUrl, so the URL follows envName at each call.
        return getDefaultServerUrl();

    }

    @Override
    protected String getSecondaryUrl() {
        // Empty for every environment, in line with the empty secondary host in each config.
        return "";
    }

    @Override
    protected ServerInfo createServerInfo() {
        // A new ServerInfo is built per call, and only its default server URL is set.
        ServerInfo info = new ServerInfo(appId, envName);
        // Unknown environments fall back to the production url here
        String url = "https://pet-stray-sg.mobility.example/api";
        // A null envName throws NullPointerException. dev, fat, uat, vuat and devTest all use the
        // uat host, and pre uses the production host.
        switch (envName) {
            case "dev":
            case "fat":
            case "uat":
            case "vuat":
            case "devTest":
                url = "https://uat-pet-stray-sg.mobility.example/api";
                break;
            case "pro":
            case "pre":
                url = "https://pet-stray-sg.mobility.example/api";
                break;
        }
        // Any name that no case matches, such as "Pre" with a capital, keeps the production URL
        // set before the switch. This is the same result as the default branch of
        // getDefaultServerUrl.
        info.setDefaultServerUrl(url);
        return info;
    }

    /**
     * Here "vuat" joins the test group and gets the uat host, as it does in createServerInfo.
     */
    @Override
    public String getDefaultServerUrl() {
        // Matching is case-sensitive String equality, and a null envName throws
        // NullPointerException.
        switch (envName) {
            case "dev":
            case "fat":
            case "uat":
            case "vuat":
            case "devTest":
                return "https://uat-pet-stray-sg.mobility.example/api";
            case "pro":
            case "pre":
                return "https://pet-stray-sg.mobility.example/api";
            default:
                // The default returns the production host, the same as pro and pre.
                return "https://pet-stray-sg.mobility.example/api";
        }
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        // Dev uses the uat API host. Only the logging URL is dev-specific.
        return EnvironmentConfig.create("https://uat-pet-stray-sg.mobility.example/api",
                "",
                -1,
                "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("https://uat-pet-stray-sg.mobility.example/api",
                "",
                -1,
                "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("https://uat-pet-stray-sg.mobility.example/api",
                "",
                -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        return EnvironmentConfig.create("https://uat-pet-stray-sg.mobility.example/api",
                "",
                -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        // pre shares the production API host but keeps the pre logging URL.
        return EnvironmentConfig.create("https://pet-stray-sg.mobility.example/api",
                "",
                -1,
                "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("https://pet-stray-sg.mobility.example/api",
                "",
                -1,
                "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getBizType() {
        // Business type is BizTypeEnum.PURR.
        return BizTypeEnum.PURR.getBizType();
    }
}
