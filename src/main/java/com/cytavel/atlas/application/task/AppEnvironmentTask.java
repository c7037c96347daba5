package com.cytavel.atlas.application.task;

import com.cytavel.atlas.config2.AppEnvManager;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.startup.task.MainTask;

/**
 * Sets the server environment of this start (envTag: "dev", "fat", "uat", "vuat", "pro"): the
 * app's host configuration and the gateway's environment. UbtTask runs after it.
 */
public class AppEnvironmentTask extends MainTask {

    private final String envTag;

    public AppEnvironmentTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        AppEnvManager.getInstance().init(envTag, mContext.getPackageName());
        GatewayConfig.getInstance().setEnvironment(envTag);
    }
}
