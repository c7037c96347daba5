// Stand-in for com.alipay.mobile.framework.LauncherApplicationAgent (mPaaS framework), which no registry serves: only the members the app calls.
package com.alipay.mobile.framework;

import android.app.Application;

/** The framework's hold on the host Application and its service context. */
public final class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();
    private final MicroApplicationContext microApplicationContext = new MicroApplicationContext();
    private volatile Application application;

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public void attach(Application application) {
        this.application = application;
    }

    public Application getApplicationContext() {
        return application;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }
}
