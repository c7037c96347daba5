/*
 * Wraps a BridgeCallback so that every response sent through any of its three send methods first
 * goes unchanged to the wrapped callback and is then reported as a Monitor event. The event
 * carries the app id, scene and request parameters captured at construction, plus the response
 * serialized to JSON, each added only when present.
 */
package com.alibaba.ariver.commonability.bluetooth.workflow;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.core.util.Monitor;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;

public class CallbackProxy implements BridgeCallback {
    private BridgeCallback mCallback;
    private JSONObject mParam;
    private String mScene;
    private String mAppId;

    /**
     * Package-private, so only code in this workflow package creates the proxy; the request and
     * context it captures are reused for every response sent through it.
     */
    CallbackProxy(BridgeCallback callback, JSONObject param, String scene, String appId) {
        mCallback = callback;
        mParam = param;
        mScene = scene;
        mAppId = appId;
    }


    @Override
    public void sendBridgeResponse(BridgeResponse bridgeResponse) {
        // The wrapped callback receives the response before monitoring runs, so the caller sees
        // its reply even if reporting later fails.
        mCallback.sendBridgeResponse(bridgeResponse);
        analyse(bridgeResponse.get());
    }

    @Override
    public void sendJSONResponse(JSONObject data) {
        mCallback.sendJSONResponse(data);
        analyse(data);
    }

    @Override
    public void sendJSONResponse(JSONObject data, boolean immediateCall) {
        mCallback.sendJSONResponse(data, immediateCall);
        analyse(data);
    }

    /**
     * A null response still produces an event; it just lacks the response_param field.
     */
    private void analyse(JSONObject response) {
        Monitor.Event event = Monitor.event("1010451");
        if (!TextUtils.isEmpty(mAppId)) {
            event.bindApp(mAppId);
        }
        if (!TextUtils.isEmpty(mScene)) {
            event.append("scene", mScene);
        }
        if (mParam != null) {
            event.append("request_param", mParam.toJSONString());
        }
        if (response != null) {
            event.append("response_param", response.toJSONString());
        }
        event.send();
    }
}
