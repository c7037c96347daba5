/*
 * Fills a BaseRequest2 through its aware interfaces. The app version is read once from the Context
 * at construction and reused for every request. The other values are read from HttpClientManager's
 * config on each injection, so a config change reaches only requests built after it.
 */
package com.cytavel.networking.http.core.aware;

import android.content.Context;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequest2;
import com.cytavel.networking.http.core.HttpClientManager;

class AutoWireImpl {
    private final String appVersion;

    public AutoWireImpl(Context context) {
        appVersion = com.cytavel.networking.json.AppInfo2.getAppVersion(context);
    }

    public void injectAction(ActionAware request) {
        // The annotation is read from the runtime class, so the concrete subclass must carry
        // ActionValue; without it the action stays null.
        ActionValue actionValue = request.getClass().getAnnotation(ActionValue.class);
        if (actionValue != null) request.setAction(actionValue.value());
    }

    public void injectVersion(VersionAware request) {
        request.setVersion(appVersion);
    }

    public void injectClientId(ClientIdAware request) {
        request.setClientId(HttpClientManager.INSTANCE.getConfig().getUrlConfig().getBaseUrl());
    }

    public void injectSystemCode(SystemCodeAware request) {
        request.setSystemCode(HttpClientManager.INSTANCE.getConfig().getAppId());
    }

    public void injectSysTag(SysTagAware request) {
        request.set__sysTag(HttpClientManager.INSTANCE.getConfig().getUserToken());
    }

    public void injectTicket(TicketAware request) {
        request.setTicket(HttpClientManager.INSTANCE.getConfig().getUrlConfig().getH5Url());
    }

    public void injectToken(TokenAware request) {
        request.setToken(HttpClientManager.INSTANCE.getConfig().getUrlConfig().getApiUrl());
    }

    /**
     * Each step calls a different setter, so the steps do not overwrite one another.
     */
    public void injectAll(BaseRequest2 request) {
        injectVersion(request);
        injectSystemCode(request);
        injectAction(request);
        injectToken(request);
        injectTicket(request);
        injectClientId(request);
        injectSysTag(request);
    }

}
