package com.cytavel.router.config;

/**
 * The app's route scheme and host: a path routed without them ("/app/home") gets them, and route
 * tables registered without them answer to them.
 */
public abstract class AppInfo2 {

    public abstract String getScheme();

    public abstract String getHost();

    public String getName() {
        return null;
    }

    public String getVersion() {
        return null;
    }
}
