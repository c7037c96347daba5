/*
 * Setter through which AutoWireImpl stores the sys tag, taken from the configured user token.
 */
package com.cytavel.networking.http.core.aware;

public interface SysTagAware {

    void set__sysTag(String __sysTag);

}
