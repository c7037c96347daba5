/*
 * Server environment definition for the platform module. It supplies one host set for each of dev,
 * fat, uat, vuat and pro, and builds the matching H5 config. Constructing it registers the
 * instance with EnvConfigRegistry, so every construction adds a registration; AppEnvManager builds
 * it only on its first init.
 */
package com.cytavel.atlas.config2;

import com.cytavel.atlas.config.h5.H5EnvConfig;
import com.cytavel.bundlelibrary.env.BaseEnvConfig;
import com.cytavel.bundlelibrary.env.EnvConfigRegistry;
import com.cytavel.bundlelibrary.env.HostConfig;

public class ServerEnvConfig extends BaseEnvConfig {

    public ServerEnvConfig(String env, String pkgName) {
        super(pkgName,env,new H5EnvConfig(env,pkgName));
        EnvConfigRegistry.getInstance().register(this);
    }

    @Override
    protected HostConfig getDevConfig() { //dev环境
        // Each HostConfig takes an API host, a TCP host, port 8000 and a logging endpoint.
        return HostConfig.of( "newdev-api.cycleapp.example","legacyhost.example",8000,"https://dev-ubt.cycleapp.example/yukon_logging");
    }

    @Override
    protected HostConfig getFatConfig() {//fat环境
        return HostConfig.of("fat-api.cycleapp-cn.example","fat.tcp.tcpgate.example",8000,"https://fat-ubt.cycleapp.example/yukon_logging");
    }

    @Override
    protected HostConfig getUatConfig() {//uat环境
        return HostConfig.of("uat-api.cycleapp-cn.example","uat.tcp.tcpgate.example",8000,"https://uat-ubt.cycleapp.example/yukon_logging");
    }

    @Override
    protected HostConfig getVuatConfig() {//vuat环境
        // vuat has its own API and TCP hosts but shares the uat logging endpoint.
        return HostConfig.of("vuat-api.cycleapp.example","vuat.tcp.tcpgate.example",8000,"https://uat-ubt.cycleapp.example/yukon_logging");
    }

    @Override
    protected HostConfig getProConfig() {
        return HostConfig.of("api.cycleapp-cn.example","tcp.tcpgate.example",8000,"https://ubt.cycleapp.example/yukon_logging");
    }

    @Override
    protected String getModuleName() {
        return "platform";
    }

    public H5EnvConfig getH5Config(){
        // The cast holds for the H5EnvConfig the constructor passes to the superclass.
        return (H5EnvConfig) getWebConfig();
    }

    public boolean isTestEnv(){
        // Any environment other than exactly "pro", including null, counts as a test environment.
        return !"pro".equals(env);
    }
}
