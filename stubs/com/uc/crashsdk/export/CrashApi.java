package com.uc.crashsdk.export;

import android.os.Bundle;

/**
 * Stand-in for the UC crash SDK's entry (com.uc.crashsdk, Umeng APM's crash collector; not served):
 * keeps the custom settings and information that crash reports carry.
 */
public class CrashApi {
    private static final CrashApi INSTANCE = new CrashApi();
    private final Bundle customInfo = new Bundle();

    public static CrashApi getInstance() {
        return INSTANCE;
    }

    public synchronized void updateCustomInfo(Bundle info) {
        customInfo.putAll(info);
    }

    public synchronized Bundle getCustomInfo() {
        return new Bundle(customInfo);
    }
}
