// Stand-in for com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback (mPaaS Nebula adapter), which no registry serves: only the members the app calls.
package com.mpaas.nebula.adapter.api;

public class MpaasNebulaUpdateCallback {
    public void onResult(boolean success, boolean isLimit, String detailCode) {
    }
}
