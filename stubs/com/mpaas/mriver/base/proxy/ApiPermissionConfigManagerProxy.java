// Stand-in for com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy (mPaaS mini-program engine permissions), which no registry serves: only the members the app calls.
package com.mpaas.mriver.base.proxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The engine's record of the scopes a user allowed per app. */
public interface ApiPermissionConfigManagerProxy {
    void setPermissionState(String appId, String scope, boolean allowed);

    /** The engine's own record (what the engine registers when it starts). */
    final class Default implements ApiPermissionConfigManagerProxy {
        private final Map<String, Boolean> states = new ConcurrentHashMap<>();

        @Override
        public void setPermissionState(String appId, String scope, boolean allowed) {
            states.put(appId + "/" + scope, allowed);
        }
    }
}
