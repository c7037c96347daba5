// Stand-in for com.alipay.mobile.nebulaappproxy.utils.H5TinyAppUtils (mPaaS Nebula), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebulaappproxy.utils;

import android.os.Bundle;

/** Reads a mini-program's start parameters. */
public final class H5TinyAppUtils {
    private H5TinyAppUtils() {
    }

    public static String getAppId(Bundle startParams) {
        return startParams == null ? null : startParams.getString("appId");
    }
}
