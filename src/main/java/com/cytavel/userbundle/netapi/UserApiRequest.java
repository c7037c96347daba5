/*
 * Base for the user module's REST requests: both constructors end up tagging the request with
 * system code "62", and the network test callback is passed on to the module's server environment.
 */
package com.cytavel.userbundle.netapi;

import android.content.Context;

import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.cytavel.userbundle.environment.UserComponent;

/**
 * 用户模块的基础请求类，Restful Api
 */
public abstract class UserApiRequest<Data> extends ApiRequest<Data> {

    public UserApiRequest(String apiName) {
        // Reads the base URL from the current server environment when the request is built.
        this(apiName, UserComponent.getInstance().getServerEnvironment().getBaseUrl());
    }

    public UserApiRequest(String apiName, String baseUrl) {
        super(apiName, baseUrl);
        setSystemCode("62");
    }

    @Override
    public void textNetCallback(Context context) {
        UserComponent.getInstance().getServerEnvironment().onTextNetCallback();
    }
}
