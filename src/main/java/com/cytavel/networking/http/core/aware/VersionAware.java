package com.cytavel.networking.http.core.aware;

/**
 * Receives the app version at construction.
 */
public interface VersionAware {

    void setVersion(String version);

}
