/*
 * Setter through which AutoWireImpl stores the client id, taken from the configured base URL.
 */
package com.cytavel.networking.http.core.aware;

public interface ClientIdAware {

    void setClientId(String clientId);

}
