/*
 * Supplies the moments API's environment settings and registers itself with EnvironmentRegistry
 * when constructed. Two switches on envName choose the server URL. createServerInfo builds a
 * ServerInfo for the app id and environment and sets that URL as its default. getDefaultServerUrl,
 * which getServerUrl returns, gives the same URL for every name. The six EnvironmentConfig getters
 * give a main host, an empty secondary host, port -1 and a logging URL for each environment.
 */
package com.cytavel.gateway.enviroment.moments;

import com.cytavel.android.component.envrionment.storage.model.ServerInfo;
import com.cytavel.gateway.core.environment.EnvironmentConfig;
import com.cytavel.gateway.core.environment.EnvironmentRegistry;
import com.cytavel.gateway.core.environment.SelectableViewHelperImpl;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.server.ServerConfig;

/**
 * Moments environment under app id "com.cytavel.moments". The tag and secondary URL are empty,
 * and the server URL comes from the envName switch rather than from the EnvironmentConfig values.
 */
public class MomentsEnvironment extends SelectableViewHelperImpl {

    /**
     * initEnv becomes both the base class's starting environment and the ServerConfig's, so they
     * agree.
     */
    public MomentsEnvironment(String initEnv) {
        super("com.cytavel.moments", initEnv, new ServerConfig(initEnv));
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    public String getTag() {
        // Overrides the base tag with an empty string for every environment.
        return "";
    }

    @Override
    protected String getServerUrl() {
        // Calls the overridable getDefaultServerUrl, so the result reads envName at each call.
        return getDefaultServerUrl();
    }

    @Override
    protected String getSecondaryUrl() {
        // Empty for every environment, in line with the empty secondary host in each config.
        return "";
    }

    @Override
    protected ServerInfo createServerInfo() {
        // Builds a new ServerInfo on each call. Only its default server URL is set here.
        ServerInfo info = new ServerInfo(appId, envName);
        // Unknown environments fall back to the production url here
        String url = "https://mapi.mobility.example/api";
        // A String switch compares with equals, so matching is case-sensitive: "UAT" matches no
        // case and keeps the production URL. A null envName throws NullPointerException.
        switch (envName) {
            case "dev":
                url = "https://newdev-mapi.mobility.example/api";
                break;
            // devTest gets the same host as dev.
            case "devTest":
                url = "https://newdev-mapi.mobility.example/api";
                break;
            case "fat":
                url = "https://fat-mapi.mobility.example/api";
                break;
            case "uat":
            // vuat falls through to the uat case, so both get the uat host.
            case "vuat":
                url = "https://uat-mapi.mobility.example/api";
                break;
            case "pre":
                url = "https://pre-mapi.mobility.example/api";
                break;
            case "pro":
                url = "https://mapi.mobility.example/api";
                break;
        }

        // The URL set here and the one from getDefaultServerUrl agree for each listed name, for
        // example "fat" gives the fat host in both. A new name needs an entry in both switches, or
        // the two will disagree for it.
        info.setDefaultServerUrl(url);
        return info;
    }

    /**
     * As in createServerInfo, "vuat" maps to the uat host. Names not listed fall back to
     * production.
     */
    @Override
    public String getDefaultServerUrl() {
        // Returns straight from each case. As in createServerInfo, "Pro" reaches the default
        // instead of the pro case, though both give the same host, and a null envName throws
        // NullPointerException.
        switch (envName) {
            case "dev":
            case "devTest":
                return "https://newdev-mapi.mobility.example/api";
            case "fat":
                return "https://fat-mapi.mobility.example/api";
            case "pre":
                return "https://pre-mapi.mobility.example/api";
            case "uat":
            case "vuat":
                return "https://uat-mapi.mobility.example/api";
            case "pro":
                return "https://mapi.mobility.example/api";
            default:
                return "https://mapi.mobility.example/api";
        }
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        // Arguments are the main host, an empty secondary host, port -1 and the logging URL.
        return EnvironmentConfig.create("https://newdev-mapi.mobility.example/api",
                "",
                -1,
                "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("https://fat-mapi.mobility.example/api",
                "",
                -1,
                "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("https://uat-mapi.mobility.example/api",
                "",
                -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        return EnvironmentConfig.create("http://legacy.example:8088/api",
                "",
                -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("https://pre-mapi.mobility.example/api",
                "",
                -1,
                "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        return EnvironmentConfig.create("https://mapi.mobility.example/api",
                "",
                -1,
                "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getBizType() {
        // Business type is BizTypeEnum.MOMENTS.
        return BizTypeEnum.MOMENTS.getBizType();
    }
}
