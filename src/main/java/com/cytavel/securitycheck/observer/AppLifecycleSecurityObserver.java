package com.cytavel.securitycheck.observer;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.rentcar.R;

/**
 * Anti-hijacking notice: when the whole app leaves the foreground (process ON_STOP), the user is
 * told that the app now runs in the background, so a screen that comes up in its place is not
 * taken for the app's own.
 */
public class AppLifecycleSecurityObserver implements LifecycleObserver {

    private final Context appContext;

    public AppLifecycleSecurityObserver(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onEnterBackground() {
        Toast.makeText(appContext, appContext.getString(R.string.security_app_in_background,
                appContext.getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
    }
}
