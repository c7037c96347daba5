// Stand-in for com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy (mPaaS mini-program engine permissions), which no registry serves: only the members the app calls.
package com.mpaas.mriver.base.proxy;

/** The engine's record of the scopes a user allowed per app. */
public interface ApiPermissionConfigManagerProxy {
    void setPermissionState(String appId, String scope, boolean allowed);
}
