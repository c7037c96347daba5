/*
 * Registers process-wide lifecycle observers and activity callbacks during startup, then starts a
 * foreground monitor. Five observers from other modules are added to the process lifecycle. An
 * activity-lifecycle callback and a screenshot callback follow. An inline observer then asks an
 * open TCP socket channel to register again each time the app comes to the foreground. The monitor
 * is kept in a field after it registers.
 */
package com.cytavel.atlas.application.task.asyn;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;
import com.cytavel.atlas.application.task.ScreenshotCallbackRegistrar;
import com.cytavel.atlas.utils.AppForegroundMonitor;
import com.cytavel.bundlelibrary.observer.AppLifecycleWholeObserver;
import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.publicbundle.observer.AppActivityLifecycleObserver;
import com.cytavel.publicbundle.observer.AppLifecycleBackgroundObserver;
import com.cytavel.securitycheck.observer.AppLifecycleSecurityObserver;
import com.cytavel.startup.task.MainTask;
import com.cytavel.userbundle.observer.AppLifecycleBadgerObserver;

public class ActivityLifecycleTask extends MainTask {
    /**
     * Holds the AppForegroundMonitor created at the end of run, so the registered instance stays
     * referenced by this task.
     */
    private AppForegroundMonitor mPortalTraceFilter;

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleBackgroundObserver());

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleWholeObserver(mContext));

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppBackOrFrontTracker());

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleBadgerObserver(mContext));

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleSecurityObserver(mContext));

        mContext.registerActivityLifecycleCallbacks(new AppActivityLifecycleObserver());

        ScreenshotCallbackRegistrar.INSTANCE.registerScreenshotCallback(mContext);

        // The process lifecycle's ON_START fires when the app returns from being fully in the
        // background, so this runs on every return to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onEnterForeground() {
                CKNetworking ins = CKNetworking.getInstance();
                // If the networking singleton or its channel manager is null, the re-registration
                // is skipped without error.
                if (ins == null) {
                    return;
                }
                SocketChannelManager manager = ins.getSocketChannelManager();
                if (manager == null) {
                    return;
                }
                // Registration is requested only on a channel that is already open; a closed
                // channel gets no request.
                if (manager.isOpen()) {
                    LogUtils.logInfoWithTag("NetClient",
                            "app 切到前台触发一次TCP注册");
                    manager.getChannelRegister().postRegister(1000L);
                }
            }
        });

        mPortalTraceFilter = new AppForegroundMonitor(mContext);
        mPortalTraceFilter.register();
    }
}
