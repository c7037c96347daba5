/*
 * Resolves an H5 path to a full URL through the current environment's H5 config, so AppEnvManager
 * must be initialised first.
 */
package com.cytavel.atlas.config2;

import com.cytavel.atlas.config.h5.H5EnvConfig;

public class H5UrlResolver {

    public static String resolveH5Url(String urlPath) {
        H5EnvConfig config = AppEnvManager.getInstance().getConfig().getH5Config();
        String url = config.getUrl(urlPath);
        return url;
    }
}
