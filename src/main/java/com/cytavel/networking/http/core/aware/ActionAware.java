/*
 * Setter through which AutoWireImpl stores the value of a request class's ActionValue annotation.
 */
package com.cytavel.networking.http.core.aware;

public interface ActionAware {

    void setAction(String action);

}
