/*
 * H5 config with one fixed base address for every environment; the constructor forwards its two
 * arguments to BaseH5Config in swapped order.
 */
package com.cytavel.atlas.config.h5;

import com.cytavel.bundlelibrary.env.BaseH5Config;

public class H5EnvConfig extends BaseH5Config {

    public H5EnvConfig(String env, String pkgName) {
        super(pkgName,env);
    }

    @Override
    protected String getBaseUrl() {
        return "https://m.cycleapp.example/ebike-h5/";
    }
}
