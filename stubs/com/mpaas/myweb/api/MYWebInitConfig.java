// Stand-in for com.mpaas.myweb.api.MYWebInitConfig (mPaaS web kernel (UC)), which no registry serves: only the members the app calls.
package com.mpaas.myweb.api;

public final class MYWebInitConfig {
    public static String[] sDisableFeatureModels = new String[0];

    private MYWebInitConfig() {
    }
}
