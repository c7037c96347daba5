/*
 * Holder-based singleton owning one ServerEnvConfig: only the first init call builds it, later
 * calls are ignored, and getConfig returns null until init has run.
 */
package com.cytavel.atlas.config2;

public class AppEnvManager {

    private ServerEnvConfig envConfig;

    private AppEnvManager() {
    }

    public static AppEnvManager getInstance() {
        return AppEnvManager.SingletonHolder.instance;
    }

    public void init(String env,String pkgName) {
        if(envConfig == null){
            envConfig = new ServerEnvConfig(env,pkgName);
        }
    }

    public ServerEnvConfig getConfig() {
        return envConfig;
    }

    private static class SingletonHolder {
        private static AppEnvManager instance = new AppEnvManager();
    }
}
