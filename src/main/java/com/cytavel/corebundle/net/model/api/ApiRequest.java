package com.cytavel.corebundle.net.model.api;

import android.content.Context;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A gateway request named by its API (sent as the body's "action"), with the common fields the
 * gateway reads; the reply's data is parsed into getDataClazz().
 */
public abstract class ApiRequest<Data> {

    private final String action;
    private final String baseUrl;
    private String systemCode;
    private String version;
    private String token;
    private String ticket;

    public ApiRequest(String apiName, String baseUrl) {
        this.action = apiName;
        this.baseUrl = baseUrl;
    }

    public String getAction() {
        return action;
    }

    @JsonIgnore
    public String getBaseUrl() {
        return baseUrl;
    }

    @JsonIgnore
    public abstract Class<Data> getDataClazz();

    public String getSystemCode() {
        return systemCode;
    }

    public ApiRequest<Data> setSystemCode(String systemCode) {
        this.systemCode = systemCode;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * Called when a request failed for want of a network: the module's environment may check its
     * server.
     */
    public void textNetCallback(Context context) {
    }
}
