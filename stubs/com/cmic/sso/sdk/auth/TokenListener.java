package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/**
 * Stand-in for China Mobile's quick-login SDK callback (com.cmic.sso.sdk, not served): the SDK's
 * answer as JSON (resultCode "103000" success, token / securityphone).
 */
public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
