package com.cytavel.transactorlibrary.state;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import com.cytavel.transactorlibrary.state.listener.AppStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the started activities of the application: the app is in the foreground while one of
 * them is started, and listeners hear each change.
 */
public final class AppStateManager implements Application.ActivityLifecycleCallbacks {
    private static volatile AppStateManager instance;

    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities;

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        if (instance == null) {
            synchronized (AppStateManager.class) {
                if (instance == null) {
                    AppStateManager manager = new AppStateManager();
                    Application application = ActivityThread.currentApplication();
                    if (application != null) {
                        application.registerActivityLifecycleCallbacks(manager);
                    }
                    instance = manager;
                }
            }
        }
        return instance;
    }

    public void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            notifyChanged(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            notifyChanged(false);
        }
    }

    private void notifyChanged(boolean inForeground) {
        for (AppStateListener listener : listeners) {
            listener.onForegroundChanged(inForeground);
            listener.onBackgroundChanged(!inForeground);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
