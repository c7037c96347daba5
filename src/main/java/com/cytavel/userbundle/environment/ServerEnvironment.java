/*
 * Sets up the server endpoints for this bundle across environment tiers. The constructor gives the
 * base class the bundle package name, the environment tag and an H5Environment built from the same
 * tag. It then registers itself in the shared EnvironmentRegistry. Each get*Config override
 * returns one tier's API host, TCP host, TCP port and logging URL, and getH5Environment gives
 * typed access to the web environment.
 */
package com.cytavel.userbundle.environment;

import com.cytavel.bundlelibrary.environment.BaseServerEnvironment;
import com.cytavel.bundlelibrary.environment.EnvironmentRegistry;
import com.cytavel.bundlelibrary.environment.ServerConfig;
import com.cytavel.userbundle.environment.h5.H5Environment;

public class ServerEnvironment extends BaseServerEnvironment {

    public ServerEnvironment(String envTag) {
        super("com.cytavel.userbundle", envTag, new H5Environment(envTag));
        // Registration is the last step of construction, so the registry receives a fully
        // initialised instance; each new instance registers again.
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected ServerConfig getDevConfig() {
        // Every tier uses TCP port 8000; only the hosts and the logging URL differ.
        return ServerConfig.create("newdev-api.service.example",
                "dev.tcp.partner.example", 8000, "https://dev-ubt.service.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {
        return ServerConfig.create("fat-api.service-cn.example",
                "fat.tcp.ride.example", 8000, "https://fat-ubt.service.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create("uat-api.service-cn.example",
                "uat.tcp.ride.example", 8000, "https://uat-ubt.service.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVuatConfig() {
        // vuat has its own API and TCP hosts but shares the uat logging endpoint.
        return ServerConfig.create("vuat-api.service.example",
                "vuat.tcp.ride.example", 8000, "https://uat-ubt.service.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProdConfig() {
        return ServerConfig.create("api.service-cn.example",
                "tcp.ride.example", 8000, "https://ubt.service.example/yukon_logging");
    }

    @Override
    protected String getPlatform() {
        return "platform";
    }

    public H5Environment getH5Environment() {
        // The cast relies on getWebEnvironment returning the H5Environment handed to the
        // constructor.
        return (H5Environment) getWebEnvironment();
    }
}
