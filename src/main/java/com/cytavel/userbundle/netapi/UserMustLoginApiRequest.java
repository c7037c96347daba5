/*
 * Base for user-module requests that need a logged-in user. Like UserApiRequest, it takes its base
 * URL from the server environment at construction, sets system code "62", and routes the network
 * test callback to that environment.
 */
package com.cytavel.userbundle.netapi;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.userbundle.environment.UserComponent;

/**
 * 用户模块的基础请求类，Restful Api
 * 如果请求是MustLogin，需要继承这个
 */
public abstract class UserMustLoginApiRequest<Data> extends MustLoginApiRequest<Data> {
    public static final String TAG = "BikeMustLoginApiRequest";

    public UserMustLoginApiRequest(String apiName) {
        super(apiName, UserComponent.getInstance().getServerEnvironment().getBaseUrl());
        setSystemCode("62");
    }

    @Override
    public void textNetCallback(Context context) {
        UserComponent.getInstance().getServerEnvironment().onTextNetCallback();
    }
}
