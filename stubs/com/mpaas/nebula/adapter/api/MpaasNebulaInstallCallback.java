// Stand-in for com.mpaas.nebula.adapter.api.MpaasNebulaInstallCallback (mPaaS Nebula adapter), which no registry serves: only the members the app calls.
package com.mpaas.nebula.adapter.api;

public class MpaasNebulaInstallCallback {
    public void onAppHasInstalled(String appId, String version) {
    }

    public void onResult(boolean success, boolean isPatch) {
    }
}
