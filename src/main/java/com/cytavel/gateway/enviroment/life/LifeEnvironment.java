/*
 * Supplies the environment settings for app id "com.cytavel.life". The constructor passes that id,
 * the starting environment name and a ServerConfig built from the same name to the base class,
 * then registers the instance with the shared EnvironmentRegistry. Six getters each build a fresh
 * EnvironmentConfig from fixed values: an API host, a socket host, port 8000 and a logging URL.
 * getBizType links the instance to BizTypeEnum.LIFE.
 */
package com.cytavel.gateway.enviroment.life;

import com.cytavel.gateway.core.environment.EnvironmentConfig;
import com.cytavel.gateway.core.environment.EnvironmentRegistry;
import com.cytavel.gateway.core.environment.SelectableViewHelperImpl;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.server.ServerConfig;

/**
 * Life environment under app id "com.cytavel.life". Each construction registers the instance
 * once super has finished.
 */
public class LifeEnvironment extends SelectableViewHelperImpl {

    /**
     * initEnv is used twice, as the base class's starting environment name and to build the
     * ServerConfig, so both start from the same environment.
     */
    public LifeEnvironment(String initEnv) {
        super("com.cytavel.life", initEnv, new ServerConfig(initEnv));
        // Constructing a second instance makes a second register call; how repeats are handled is
        // left to the registry.
        EnvironmentRegistry.getInstance().register(this);
    }

    @Override
    protected EnvironmentConfig getDevConfig() {
        // Arguments are positional: the API host, the secondary socket host, its port and the
        // logging URL. The API host has no scheme, while the logging URL does.
        return EnvironmentConfig.create("dev-a.mobility.example/rent/api",
                "legacy.example",
                8000,
                "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getFatConfig() {
        return EnvironmentConfig.create("fat-a.mobility.example/rent/api",
                "fat.tcp.socket.example",
                8000,
                "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getUatConfig() {
        return EnvironmentConfig.create("uat-a.mobility.example/rent/api",
                "uat.tcp.socket.example",
                8000,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getVuatConfig() {
        // vuat reuses the uat API host and the uat logging URL, so only its socket host differs
        // from uat.
        return EnvironmentConfig.create("uat-a.mobility.example/rent/api",
                "vuat.tcp.socket.example",
                8000,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getPreConfig() {
        return EnvironmentConfig.create("pre-a.mobility.example/rent/api",
                "pre-tcp.mobility.example",
                8000,
                "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected EnvironmentConfig getProConfig() {
        // The production hosts drop the environment prefix that the other five configs carry.
        return EnvironmentConfig.create("a.mobility.example/rent/api",
                "tcp.socket.example",
                8000,
                "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getBizType() {
        // The business type comes from the enum constant, not from the app id string passed to
        // super.
        return BizTypeEnum.LIFE.getBizType();
    }
}
