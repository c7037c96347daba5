/*
 * Application-level base that exposes the running instance statically. onCreate stores this in
 * mApp after the superclass setup. getAppContext, getAppResources and component all go through
 * mApp, so they need onCreate to have run first. The component is created on first request and
 * kept on the instance.
 */
package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.cytavel.hotfix.core.HelloApplicationLike;

public class App extends HelloApplicationLike {


    public static final String NOTIFICATION_CHANNEL_ID = "hello_channel";

    private static App mApp;
    private AppComponent component;

    protected long startApp;


    public App(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public static AppComponent component() {
        // Built on the first call and reused afterwards; no lock guards the null check.
        if(mApp.component == null) {
            mApp.component = new AppComponent();
        }
        return mApp.component;
    }

    public static Context getAppContext() {
        return mApp.getApplication();
    }

    public static Resources getAppResources() {
        return getAppContext().getResources();
    }

    @Override
    public void onCreate() {
        // Taken before super.onCreate so the superclass work falls inside the measured span.
        startApp = System.currentTimeMillis();
        super.onCreate();

        mApp = this;
    }
}
