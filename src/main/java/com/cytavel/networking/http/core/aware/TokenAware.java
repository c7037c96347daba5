/*
 * Setter through which AutoWireImpl stores the token, taken from the configured API URL.
 */
package com.cytavel.networking.http.core.aware;

public interface TokenAware {

    void setToken(String token);

}
