/*
 * Process-wide holder of the bundle's single ServerEnvironment, created lazily through the
 * holder-class idiom.
 */
package com.cytavel.userbundle.environment;

public class UserComponent {

    private ServerEnvironment serverEnvironment;

    private UserComponent() {

    }

    public static UserComponent getInstance() {
        return UserComponentHolder.instance;
    }

    private static class UserComponentHolder {
        private static UserComponent instance = new UserComponent();
    }

    public ServerEnvironment getServerEnvironment() {
        return serverEnvironment;
    }

    /**
     * Only the first call creates the environment and later tags are ignored; getServerEnvironment
     * returns null until this runs.
     */
    public void setEnvTag(String envTag) {
        if (serverEnvironment == null) {
            serverEnvironment = new ServerEnvironment(envTag);
        }
    }


}
