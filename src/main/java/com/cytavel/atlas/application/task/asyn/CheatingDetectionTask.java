/*
 * Starts cheat detection after UbtTask and reports its findings as analytics events. It
 * initializes the detector and attaches a location listener that feeds each location fix to the
 * detector until checkLocation returns true. When the app component has a database credential, it
 * logs the virtual-environment, emulator and mock-location results right away. The same report
 * runs again on every move to the foreground, on the RxJava io scheduler. Mock location is
 * recorded at once when already detected, and otherwise through a listener that fires once.
 */
package com.cytavel.atlas.application.task.asyn;

import android.location.Location;

import com.amap.api.maps.LocationSource;
import com.cytavel.atlas.application.App;
import com.cytavel.atlas.application.AppComponent;
import com.cytavel.atlas.application.task.UbtTask;
import com.cytavel.atlas.ubt.CheatDetectUbtHelper;
import com.cytavel.cheatdetection.CheatDetector;
import com.cytavel.cheatdetection.listener.MockLocationListener;
import com.cytavel.mapbundle.LocationManager2;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.util.StartupLog;
import com.cytavel.transactorlibrary.state.AppStateManager;
import com.cytavel.transactorlibrary.state.listener.AppStateListener;

import java.util.ArrayList;
import java.util.List;

public class CheatingDetectionTask extends Task {
    /**
     * Prefix for the begin and end startup log lines; the trailing comma yields
     * "CheatingDetectionTask,begin" and "CheatingDetectionTask,end".
     */
    static final String TAG = "CheatingDetectionTask,";
    private AppComponent mAppComponent;

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        list.add(UbtTask.class);
        return list;
    }

    public CheatingDetectionTask(AppComponent appComponent) {
        this.mAppComponent = appComponent;
    }

    @Override
    public void run() {
        StartupLog.i(TAG + "begin");
        // init must run before initCheatingDetect, which relies on CheatDetector.getInstance() for
        // every check and report.
        CheatDetector.init(mContext);
        initCheatingDetect();
        StartupLog.i(TAG + "end");
    }

    private void initCheatingDetect() {
        LocationManager2.getInstance().addLocationListener(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Once checkLocation returns true, the listener removes itself through this, so
                // later fixes no longer reach the detector.
                if (CheatDetector.getInstance().checkLocation(location)) {
                    LocationManager2.getInstance().removeLocationListener(this);
                }
            }
        });

        // Without a database credential, the first report waits until the app next comes to the
        // foreground.
        if (mAppComponent.hasDbCredential()) {
            logCheatingUbts();
        }
        AppStateManager.getInstance().addListener(
                new AppStateListener() {
                    @Override
                    public void onBackgroundChanged(boolean isInBackground) {

                    }

                    @Override
                    public void onForegroundChanged(boolean isInForeground) {
                        if (isInForeground) {
                            // The report is moved off the callback's thread onto the RxJava io
                            // scheduler.
                            io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
                                @Override
                                public void run() {
                                    logCheatingUbts();
                                }
                            });
                        }
                    }
                }
        );
    }

    private void logCheatingUbts() {
        // Any exception from the detector or the helpers is printed and swallowed, so a failed
        // report does not escape into startup or the foreground callback.
        try {
            CheatDetector cheatDetector = CheatDetector.getInstance();
            CheatDetectUbtHelper.recordVirtualDetect(App.getAppContext(), cheatDetector.getVirtualResult());
            CheatDetectUbtHelper.recordEmulatorDetect(App.getAppContext(), cheatDetector.getEmulatorResult());
            // If mock location has already been seen it is recorded now. Otherwise a listener
            // waits for the first detection, clears itself, and then records it.
            if (CheatDetector.getInstance().isMockLocationDetected()) {
                CheatDetectUbtHelper.recordMockLocationDetect(App.getAppContext());
            } else {
                CheatDetector.getInstance().setMockLocationListener(new MockLocationListener() {
                    @Override
                    public void onMockLocationDetected() {
                        CheatDetector.getInstance().clearMockLocationListener();
                        CheatDetectUbtHelper.recordMockLocationDetect(App.getAppContext());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
