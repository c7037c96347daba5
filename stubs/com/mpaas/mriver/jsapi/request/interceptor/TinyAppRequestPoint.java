// Stand-in for com.mpaas.mriver.jsapi.request.interceptor.TinyAppRequestPoint (mPaaS mini-program engine), which no registry serves: only the members the app calls.
package com.mpaas.mriver.jsapi.request.interceptor;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

public interface TinyAppRequestPoint extends Extension {
    boolean shouldInterceptRequest(App app, JSONObject request, BridgeCallback callback);
}
