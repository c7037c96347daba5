package com.cytavel.bundlelibrary.env;

/**
 * The web pages of a module in one environment: page paths resolve against getBaseUrl().
 */
public abstract class BaseH5Config {

    protected final String pkgName;
    protected final String env;

    public BaseH5Config(String pkgName, String env) {
        this.pkgName = pkgName;
        this.env = env;
    }

    protected abstract String getBaseUrl();

    public String getUrl(String path) {
        return getBaseUrl() + path;
    }
}
