/*
 * Holds the seven common request fields that every concrete request inherits, and fills them at
 * construction by passing itself to AutoWire.inject, which calls each aware-interface setter with
 * a value from the app or client configuration. The getters return whatever was last set. Because
 * filling happens in the constructor, AutoWire.init must already have run, and a subclass can
 * overwrite any of these values later in its own constructor.
 */
package com.cytavel.networking.http.core;

import com.cytavel.networking.http.core.aware.ActionAware;
import com.cytavel.networking.http.core.aware.AutoWire;
import com.cytavel.networking.http.core.aware.ClientIdAware;
import com.cytavel.networking.http.core.aware.SysTagAware;
import com.cytavel.networking.http.core.aware.SystemCodeAware;
import com.cytavel.networking.http.core.aware.TicketAware;
import com.cytavel.networking.http.core.aware.TokenAware;
import com.cytavel.networking.http.core.aware.VersionAware;

public abstract class BaseRequest2 implements ActionAware,
        VersionAware, ClientIdAware,
        SystemCodeAware, SysTagAware,
        TicketAware, TokenAware {

    // region fields

    private String action;

    private String clientId;

    private String systemCode;

    private String ticket;

    private String token;

    private String version;

    private String __sysTag;

    // endregion

    public BaseRequest2() {
        // Runs inside the superclass constructor, so the setters fire before any subclass field
        // initializer or constructor body runs; a value a subclass assigns later wins. Throws a
        // RuntimeException if AutoWire.init was never called.
        AutoWire.inject(this);
    }

    public String getAction() {
        return action;
    }

    public String getClientId() {
        return clientId;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public String getTicket() {
        return ticket;
    }

    public String getToken() {
        return token;
    }

    public String getVersion() {
        return version;
    }

    public String get__sysTag() {
        return __sysTag;
    }

    @Override
    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    @Override
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void set__sysTag(String __sysTag) {
        this.__sysTag = __sysTag;
    }

}
