// Stand-in for com.mpaas.mriver.base.permission.Config (mPaaS mini-program engine permissions), which no registry serves: only the members the app calls.
package com.mpaas.mriver.base.permission;

/** One API's permission entry: the API, its scope and key. */
public class Config {
    private final String api;
    private final String scope;
    private final String key;

    public Config(String api, String scope, String key) {
        this.api = api;
        this.scope = scope;
        this.key = key;
    }

    public String getApi() {
        return api;
    }

    public String getScope() {
        return scope;
    }

    public String getKey() {
        return key;
    }
}
