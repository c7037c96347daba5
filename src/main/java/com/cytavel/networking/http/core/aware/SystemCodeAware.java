/*
 * Setter through which AutoWireImpl stores the system code, taken from the configured app id.
 */
package com.cytavel.networking.http.core.aware;

public interface SystemCodeAware {

    void setSystemCode(String systemCode);

}
