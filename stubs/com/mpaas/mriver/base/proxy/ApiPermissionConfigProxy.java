// Stand-in for com.mpaas.mriver.base.proxy.ApiPermissionConfigProxy (mPaaS mini-program engine permissions), which no registry serves: only the members the app calls.
package com.mpaas.mriver.base.proxy;

import com.mpaas.mriver.base.permission.Config;

import java.util.List;

/** The host app's API permission table. */
public interface ApiPermissionConfigProxy {
    List<Config> getConfigurationList();
}
