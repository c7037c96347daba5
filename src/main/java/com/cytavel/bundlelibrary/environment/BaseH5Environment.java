package com.cytavel.bundlelibrary.environment;

/**
 * A module's web pages in one environment: page paths resolve against getBaseUrl().
 */
public abstract class BaseH5Environment {

    protected final String packageName;
    protected final String envTag;

    public BaseH5Environment(String packageName, String envTag) {
        this.packageName = packageName;
        this.envTag = envTag;
    }

    protected abstract String getBaseUrl();

    public String buildUrl(String path) {
        return getBaseUrl() + path;
    }
}
