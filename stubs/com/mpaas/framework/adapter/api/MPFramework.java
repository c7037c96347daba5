// Stand-in for com.mpaas.framework.adapter.api.MPFramework (mPaaS framework adapter), which no registry serves: only the members the app calls.
package com.mpaas.framework.adapter.api;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class MPFramework {
    private MPFramework() {
    }

    /** The framework's service registered under that interface name, or null. */
    public static Object getExternalService(String name) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(name);
    }
}
