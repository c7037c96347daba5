// Stand-in for com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback (mini-program engine (mPaaS/ariver) bridge), which no registry serves: only the members the app calls.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

/** Answers the page's bridge call. */
public interface BridgeCallback {
    void sendJSONResponse(JSONObject data);

    void sendBridgeResponse(BridgeResponse response);
}
