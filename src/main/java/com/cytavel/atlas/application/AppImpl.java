/*
 * Concrete application that sets the default environment tag to "pro" and registers
 * ActivityTracker's lifecycle callbacks.
 */
package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Intent;

public class AppImpl extends CytaVelApp {

    public AppImpl(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Default environment. CytaVelApp replaces it when DoraemonKitDelegate returns a non-null
     * value.
     */
    @Override
    protected String initEnv() {
        return "pro";
    }

    @Override
    public void onCreate() {
        //注册 ActivityLifecycleCallbacks
        ActivityTracker.register(getApplication());

        // Tracker registration comes before super.onCreate, so it is in place before CytaVelApp
        // queues its startup tasks; it runs in every process.
        super.onCreate();
    }
}
