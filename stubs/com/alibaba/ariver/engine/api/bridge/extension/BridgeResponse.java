// Stand-in for com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse (mini-program engine (mPaaS/ariver) bridge), which no registry serves: only the members the app calls.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

/** The answer to one bridge call. */
public class BridgeResponse {
    /** The answer to a call that could not be carried out. */
    public static final BridgeResponse UNKNOWN_ERROR = newError(1, "unknown error");

    private final JSONObject value;

    public BridgeResponse(JSONObject value) {
        this.value = value;
    }

    public JSONObject get() {
        return value;
    }

    public static BridgeResponse newError(int error, String message) {
        JSONObject json = new JSONObject();
        json.put("error", error);
        json.put("errorMessage", message);
        return new BridgeResponse(json);
    }
}
