/*
 * Builds a full URL through the current UserComponent's web environment, so setEnvTag must already
 * have run.
 */
package com.cytavel.userbundle.environment;

public class ServerRouteHelper {
    public static String resolveUrl(String url) {
        return UserComponent.getInstance().getServerEnvironment().getWebEnvironment().buildUrl(url);
    }
}
