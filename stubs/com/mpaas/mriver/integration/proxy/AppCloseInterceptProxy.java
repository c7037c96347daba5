// Stand-in for com.mpaas.mriver.integration.proxy.AppCloseInterceptProxy (mPaaS mini-program engine), which no registry serves: only the members the app calls.
package com.mpaas.mriver.integration.proxy;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;

/** Asked before an app closes; true keeps it open. */
public interface AppCloseInterceptProxy {
    boolean intercept(Context context, Page page);
}
