// Stand-in for com.alipay.mobile.h5container.api.H5BridgeContext (mPaaS H5 container's bridge context), which no registry serves: only the members the app calls.
package com.alipay.mobile.h5container.api;

/** Where a plugin answers the page that sent an event. */
public interface H5BridgeContext {
    android.app.Activity getActivity();

    boolean sendBridgeResult(com.alibaba.fastjson.JSONObject result);
}
