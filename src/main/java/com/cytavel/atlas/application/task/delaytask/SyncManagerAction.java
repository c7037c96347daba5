/*
 * Deferred action that turns on the data sync service only when the AB test result has one
 * specific version ID. In that case initSyncManager sets up and starts SyncManager, begins its
 * login-server observation, and posts a process lifecycle observer to the main thread. The
 * observer adds or removes the shared connection listener on create and destroy, and tells
 * SyncManager about foreground and background on start and stop. Any exception, including one from
 * the AB test lookup, is printed and swallowed.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.actionqueue.Prioritized;
import com.cytavel.actionqueue.action.AsyncConfigurationAction;
import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.sync.service.SyncConnectionListener;
import com.cytavel.sync.service.SyncManager;

public class SyncManagerAction implements AsyncConfigurationAction, Prioritized {

    /**
     * One listener instance serves both the add on ON_CREATE and the remove on ON_DESTROY, so the
     * remove targets the object that was registered.
     */
    SyncConnectionListener syncConnectListener = new SyncConnectionListener();

    @Override
    public int priority() {
        return 2;
    }

    @Override
    public void asyncUpdateConfiguration(Context aggregateContext) {
        try {
            if ("202209011630496076".equals(AbTestManager.getInstance().getAbTestResult(aggregateContext,
                    "202209011630491020",
                    "202209011630495193",
                    null,
                    null).getVersionID())) {
                LogUtils.logInfoWithTag("SyncManager", "数据同步服务可用");
                // The application context is cast to Application; a ClassCastException would land
                // in the catch below.
                initSyncManager((Application) aggregateContext.getApplicationContext());
            } else {
                LogUtils.logInfoWithTag("SyncManager", "数据同步服务不可用");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSyncManager(Application application) {
        LogUtils.logInfoWithTag("SyncManager", "SyncManagerTask run start");


        //初始化服务状态
        SyncManager.getInstance().setup(application);
        //初始化
        SyncManager.getInstance().initialize(application);

        SyncManager.getInstance().observeLoginServer(application);

        // Lifecycle observers must be registered on the main thread
        Runnable lifeObserverTask = new Runnable() {
            @Override
            public void run() {
                // A Lifecycle replays missed events when an observer is added. So ON_CREATE, and
                // ON_START if the app is already in the foreground, are delivered right after
                // registration even though this runs late in startup.
                ProcessLifecycleOwner.get()
                        .getLifecycle()
                        .addObserver(new LifecycleObserver() {
                            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                            void onCreate() {
                                LogUtils.logInfoWithTag("SyncManager", "LifeEvent:ON_CREATE");
                                SyncManager.getInstance().addConnectionListener(syncConnectListener);
                            }

                            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                            void onDestroy() {
                                LogUtils.logInfoWithTag("SyncManager", "LifeEvent:ON_DESTORY");
                                SyncManager.getInstance().removeConnectionListener(syncConnectListener);
                            }

                            @OnLifecycleEvent(Lifecycle.Event.ON_START)
                            void onStart() {
                                LogUtils.logInfoWithTag("SyncManager", "LifeEvent:ON_START");
                                // Process-level ON_START and ON_STOP mark the whole app entering
                                // the foreground and the background, not a single activity.
                                SyncManager.getInstance().appToForeground();
                            }

                            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                            void onStop() {
                                LogUtils.logInfoWithTag("SyncManager", "LifeEvent:ON_STOP");
                                SyncManager.getInstance().appToBackground();
                            }
                        });
            }
        };
        // post returns at once, so when this runs off the main thread the end log below can appear
        // before the observer is attached.
        new Handler(Looper.getMainLooper()).post(lifeObserverTask);
        LogUtils.logInfoWithTag("SyncManager", "SyncManagerTask run end");
    }
}
