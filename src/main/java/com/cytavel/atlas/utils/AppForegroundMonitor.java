/*
 * Attaches an activity lifecycle callback and a process lifecycle observer whose only job is to
 * detach themselves at the right moment. Callers build the monitor and then call register once;
 * both listeners are created in the constructor and shared through fields. The activity callback
 * asks for its own removal when the first resumed activity is not a PortalActivity, or when a
 * PortalActivity stops or is destroyed. The observer asks for its own removal when the process
 * lifecycle reaches ON_STOP. Both requests go through one main-thread Handler, which does the
 * actual removal and clears the field.
 */
package com.cytavel.atlas.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.atlas.business.portal.PortalActivity;

public class AppForegroundMonitor {

    private Application application;

    private Handler handler;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private LifecycleObserver lifecycleObserver;

    /**
     * Set by the first onActivityResumed and never reset, so only the first resumed activity is
     * examined.
     */
    private boolean hasResumed = false;

    public AppForegroundMonitor(Application application) {
        this.application = application;
        // Removal runs as a later message on the main looper rather than inside the lifecycle
        // callback that asks for it.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // 1: 注销 Activity 生命周期回调；2: 移除进程生命周期观察者
                    switch (msg.what) {
                        case 1:
                            // The null check makes repeat messages harmless: a PortalActivity that
                            // stops and is then destroyed sends message 1 twice, and the second
                            // message finds the field already null.
                            if (lifecycleCallbacks != null) {
                                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                                lifecycleCallbacks = null;
                            }
                            break;
                        case 2:

                            if (lifecycleObserver != null) {
                                ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
                                lifecycleObserver = null;
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        lifecycleCallbacks = new ActivityLifecycleUtils.SimpleLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                if (activity instanceof PortalActivity) {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (hasResumed) {
                    return;
                }
                // If the first resumed screen is a PortalActivity, the callback stays until that
                // activity stops or is destroyed; any other first screen removes it at once.
                if (!(activity instanceof PortalActivity)) {
                    handler.sendEmptyMessage(1);
                }
                hasResumed = true;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                if (activity instanceof PortalActivity) {
                    handler.sendEmptyMessage(1);
                }
            }
        };

        lifecycleObserver = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onEnterBackground() {
                handler.sendEmptyMessage(2);
            }
        };
    }

    public void register() {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }

}
