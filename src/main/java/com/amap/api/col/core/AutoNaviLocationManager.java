/*
 * Keeps one process-wide bridge between a list of LocationCallback objects and the shared
 * AutoNaviLocationService. Adding a listener initializes the service, or resumes it after a
 * release. Once LocationStatusListener reports a connection, startUpdates merges every callback's
 * settings into one fused request. Fixes arrive through locationListener and fan out via
 * deliverLocation, which also drives a repeating timeout on a private handler thread. The
 * callbacks list, the connected flag and the fix timestamps are touched by caller threads, service
 * callbacks and that handler thread.
 */
package com.amap.api.col.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.IGnssSatelliteListenerDelegate;
import com.amap.api.location.ISensorListenerDelegate;
import com.amap.location.sdk.api.AutoNaviLocationParam;
import com.amap.location.sdk.api.AutoNaviLocationService;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.signal.gnss.AmapLocationListener;
import com.autonavi.aps.amapapi.utils.CoreUtil;
import com.autonavi.aps.amapapi.utils.DebugUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class AutoNaviLocationManager implements LocationManagerApi {

    private static volatile AutoNaviLocationManager instance;
    private Context context;
    private AutoNaviLocationParam locationParam;
    HandlerThread notifyThread;
    Handler notifyHandler;

    private static final Object instanceLock = new Object();

    /**
     * Builds the service parameters before starting the handler thread. The thread lives as long
     * as the singleton and is where timeoutTask runs.
     */
    private AutoNaviLocationManager(Context context) {
        this.context = context.getApplicationContext();

        locationParam = buildLocationParam();

        notifyThread = new HandlerThread("NotifyThread");
        notifyThread.start();

        notifyHandler = new Handler(notifyThread.getLooper());
    }

    /**
     * Uses double-checked locking on a volatile field, so only the first caller's context is kept
     * and later calls ignore their argument.
     */
    public static AutoNaviLocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new AutoNaviLocationManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * The service calls back on this adapter. A new fix goes through reportLocation with error
     * code 0, so it counts as a fix, while the other events go straight to every registered
     * callback.
     */
    private AmapLocationListener locationListener = new AmapLocationListener() {
        public void onLocationChanged(AmapLocation location) {

            AutoNaviLocationManager.this.reportLocation(location, 0, "success", "");
        }

        public void onStatusChanged(String provider, int status) {
            AutoNaviLocationManager.dispatchStatusChanged(AutoNaviLocationManager.this, provider, status);
        }

        public void onProviderEnabled(String provider) {
            AutoNaviLocationManager.dispatchProviderEnabled(AutoNaviLocationManager.this, provider);
        }

        public void onProviderDisabled(String provider) {
            AutoNaviLocationManager.dispatchProviderDisabled(AutoNaviLocationManager.this, provider);
        }

        public void onSubLocationReport(AmapLocation location) {
            AutoNaviLocationManager.dispatchSubLocation(AutoNaviLocationManager.this, location);
        }
    };

    /**
     * Copy-on-write means the loops below iterate over a snapshot. A callback added or removed
     * mid-dispatch does not throw ConcurrentModificationException and is only seen on the next
     * pass.
     */
    private CopyOnWriteArrayList<LocationCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * True once startFusedLocationUpdates has been called, so a later startUpdates stops the
     * running request before starting a new one.
     */
    private volatile boolean fusedStarted = false;
    /**
     * Set by LocationStatusListener.onConnected. Until then, addListener initializes the service
     * instead of starting updates.
     */
    volatile boolean connected = false;

    private LogAdapter logger = null;
    private HttpNetwork networkProvider = null;

    /**
     * Written by LocationStatusListener.onStatusChanged and read through getStatus and
     * getStatusTime.
     */
    String status;
    long statusTime;

    /**
     * Set only after both stop and release succeed in releaseIfIdle. While it is set, addListener
     * resumes the service first.
     */
    private boolean released = false;

    /**
     * scheduleTimeout reads these to postpone the timeout shortly after a successful fix.
     */
    private volatile boolean hasFixedLocation = false;
    private volatile long lastFixTime = 0;

    static void dispatchSubLocation(AutoNaviLocationManager manager, AmapLocation location) {
        for (LocationCallback callback : manager.callbacks) {
            if (callback != null) {
                callback.onSubLocation(location);
            }
        }
    }

    static void dispatchStatusChanged(AutoNaviLocationManager manager, String provider, int status) {
        for (LocationCallback callback : manager.callbacks) {
            if (callback != null) {
                callback.onStatusChanged(provider, status);
            }
        }
    }

    static void dispatchProviderEnabled(AutoNaviLocationManager manager, String provider) {
        for (LocationCallback callback : manager.callbacks) {
            if (callback != null) {
                callback.onProviderEnabled(provider);
            }
        }
    }

    static void dispatchProviderDisabled(AutoNaviLocationManager manager, String provider) {
        for (LocationCallback callback : manager.callbacks) {
            if (callback != null) {
                callback.onProviderDisabled(provider);
            }
        }
    }

    /**
     * Sends an error result with code 4 and a newly built location. Because it is not a fix, every
     * callback gets it. deliverLocation then posts the task again, so the timeout keeps repeating
     * until a fix arrives or no callbacks remain.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            AmapLocation location = new AmapLocation("NULL", -1, -999);
            deliverLocation(location, 4, "open_error_cause", "Location timeout#0402", false);
        }
    };

    private void deliverLocation(AmapLocation location, long errorCode, String errorInfo, String fixLogInfo, boolean isFix) {
        // Cancelling first means any result, fix or error, restarts the timeout window from now
        // instead of letting an older pending timeout fire.
        notifyHandler.removeCallbacks(timeoutTask);

        // The elapsed-realtime clock is read only for fixes. Error results pass 0 and skip
        // shouldDeliver.
        long elapsedRealtime = isFix ? SystemClock.elapsedRealtime() : 0;

        if (isFix) {
            hasFixedLocation = true;
            lastFixTime = System.currentTimeMillis();
        }

        for (LocationCallback callback : callbacks) {
            if (callback != null) {
                // The location's own tick time, or 0 for a null location, is what each callback
                // compares against the current elapsed time to decide whether this fix is due.
                long locationTime = location == null ? 0 : location.getLocationTickTime();

                // error results are always delivered, fixes only when the callback accepts them
                if (isFix ? callback.shouldDeliver(locationTime, elapsedRealtime) : true) {
                    callback.onLocationResult(location, errorCode, errorInfo, fixLogInfo);
                }
            }
        }

        // Rescheduling after every delivery opens the next timeout window. scheduleTimeout does
        // nothing once callbacks is empty.
        scheduleTimeout();
    }

    /**
     * Returns the smallest timeout among the callbacks, never above 30000 ms. Timeouts of 10000
     * and 60000 give 10000, and no callbacks gives 30000.
     */
    private long getMinInterval() {
        long minInterval = 30000L;

        for (LocationCallback callback : callbacks) {
            if (callback != null) {
                minInterval = Math.min(minInterval, callback.getTimeout());
            }
        }

        return minInterval;
    }

    /**
     * The last non-null callback in list order decides the value; nothing is merged, and with no
     * callbacks it stays 1. startUpdates maps 2 to English and anything else to Chinese.
     */
    private int resolveMode() {
        int mode = 1;

        for (LocationCallback callback : callbacks) {
            if (callback != null) {
                mode = callback.getLanguage();
            }
        }

        return mode;
    }

    /**
     * Returns the smallest requested interval, raised to at least 1000 ms. Intervals of 500 and
     * 2000 give 1000, and with no callbacks the result stays Long.MAX_VALUE.
     */
    private long getUpdateInterval() {
        long updateInterval = Long.MAX_VALUE;

        for (LocationCallback callback : callbacks) {
            if (callback != null) {
                updateInterval = Math.min(updateInterval, callback.getInterval());
            }
        }

        return updateInterval < 1000 ? 1000 : updateInterval;
    }

    private AutoNaviLocationParam buildLocationParam() {
        AutoNaviLocationParam param = new AutoNaviLocationParam();
        param.uuid = DeviceIdentifiers.getAdiu(context);
        param.tid = DeviceIdentifiers.getTid(context);
        param.oaid = DeviceIdentifiers.getOaid(context);

        param.license = "YOUR_LICENSE_KEY";

        String key = "";
        // A non-empty key set on AMapLocationClientOption wins; otherwise the application's own
        // key is used. Any Throwable leaves the key as an empty string.
        try {

            if (!TextUtils.isEmpty(AMapLocationClientOption.getAPIKEY())) {
                key = AMapLocationClientOption.getAPIKEY();
                DebugUtils.writeCatTag("AutoNaviLocationServiceAdapter", "AMapLocationClientOption.getAPIKEY(): " + key, "d", true);
            } else {
                key = AppInfoUtil.getKey(context);
                DebugUtils.writeCatTag("AutoNaviLocationServiceAdapter", "AppInfo.getKey(mContext): " + key, "d", true);
            }
        } catch (Throwable t) {

        }
        param.appKey = key;
        // The logger and networkProvider fields hold the same adapter instances that the service
        // receives.
        logger = new LogAdapter(context);
        param.logImpl = logger;
        networkProvider = new HttpNetwork(context);
        param.networkImpl = networkProvider;
        param.allowCloudControl = false;
        param.resident = false;
        param.mini = true;

        return param;
    }

    /**
     * Acts only when no callbacks remain. The pending timeout is cancelled and fusedStarted
     * cleared even if stopping or releasing throws, while released is set only when both succeed.
     */
    private void releaseIfIdle() {
        if (!callbacks.isEmpty()) return;

        try {
            AutoNaviLocationService.getInstance().stopFusedLocationUpdates();
            AutoNaviLocationService.getInstance().release();

            released = true;
        } catch (Throwable t) {
            CoreUtil.reportError(t, "AutoNaviLocationServiceAdapter", "releaseIdle");
        }

        notifyHandler.removeCallbacks(timeoutTask);
        fusedStarted = false;
    }

    /**
     * Releases the service only if no callbacks are registered; the statistics reporter is flushed
     * in either case.
     */
    @Override
    public void destroy() {

        releaseIfIdle();
        int logLevel = LogSettings.level;
        StatisticsReporter reporter = StatisticsReporter.getInstance(CoreUtil.getSDKInfo());

        reporter.flush();
    }

    /**
     * onAttach runs once per distinct callback. Re-adding a registered callback skips it but still
     * re-runs the service steps below.
     */
    public void addListener(LocationCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callback.onAttach();
            callbacks.addIfAbsent(callback);
        }
        // A service released by releaseIfIdle is resumed before init or startUpdates use it. If
        // resume throws, released stays true, so the next addListener tries again.
        if (released) {
            try {
                AutoNaviLocationService.getInstance().resume();

                released = false;
            } catch (Throwable t) {
                CoreUtil.reportError(t, "AutoNaviLocationServiceAdapter", "resumeIdle");
            }
        }

        // Before the first connection, the service is initialized with a LocationStatusListener,
        // whose onConnected sets connected and calls startUpdates. After that, the merged request
        // is rebuilt right away.
        if (!connected) {
            AutoNaviLocationService.getInstance().init(context, locationParam, new LocationStatusListener(this));
        } else {
            startUpdates();
        }

        scheduleTimeout();
    }

    /**
     * Removing the last callback releases the service. Removing an unregistered callback only runs
     * that emptiness check.
     */
    public void removeListener(LocationCallback callback) {
        callbacks.remove(callback);

        if (callbacks.isEmpty()) {
            releaseIfIdle();
        }
    }

    public long getStatusTime() {
        return this.statusTime;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * Pushes the merged settings of all callbacks to the service. Satellite and sensor listeners
     * are set to the shared holders or cleared, then reverse geocoding, language and router
     * settings are applied, and finally the fused request is restarted. It runs on connect and on
     * each addListener after connection.
     */
    final void startUpdates() {
        if (this.needsSatelliteListener()) {
            SatelliteListenerHolder satelliteHolder = SatelliteListenerHolder.getInstance();
            AutoNaviLocationService.getInstance().setSatelliteListener(satelliteHolder);
        } else {
            AutoNaviLocationService.getInstance().setSatelliteListener(null);
        }

        if (this.needsSensorListener()) {
            SensorListenerHolder sensorHolder = SensorListenerHolder.getInstance();
            AutoNaviLocationService.getInstance().setSensorListener(sensorHolder);
        } else {
            AutoNaviLocationService.getInstance().setSensorListener(null);
        }

        AutoNaviLocationService.getInstance().setLocationWithReverseGeo(this.needsReverseGeo());

        int mode = this.resolveMode();
        switch (mode) {
            case 2:
                AutoNaviLocationService.getInstance().setLanguage("en");
                break;
            default:
                AutoNaviLocationService.getInstance().setLanguage("zh");
        }

        // The router receives the smallest timeout, whether any callback asked for Wi-Fi scanning,
        // and the resolved language value.
        HttpRouter.getInstance(this.context).update(this.getMinInterval(),
                this.getScanwifiValue(), this.resolveMode());

        if (!callbacks.isEmpty()) {
            if (fusedStarted) {
                AutoNaviLocationService.getInstance().stopFusedLocationUpdates();
            }

            // mixed modes among callbacks fall back to mode 4
            mode = 0;
            // A 0 is replaced by the next value only while mode is still 0. For example, [1, 1]
            // stays 1, [1, 2] gives 4, a lone 3 stays 3, and [3, 3] gives 4, because only 1 and 2
            // can be shared.
            for (LocationCallback callback : callbacks) {
                if (callback != null) {
                    int val = callback.getLocationMode();

                    if (mode == 0) {
                        mode = val;
                    } else if (mode == 1) {
                        if (val != 1) {
                            mode = 4;
                        }
                    } else if (mode == 2) {
                        if (val != 2) {
                            mode = 4;
                        }
                    } else {
                        mode = 4;
                    }
                }
            }

            long updateInterval = getUpdateInterval();
            // The tightest distance filter wins, and a negative minimum is passed on as 0.
            float distance = Float.MAX_VALUE;
            for (LocationCallback callback : callbacks) {
                if (callback != null) {
                    distance = Math.min(distance, callback.getDistanceFilter());
                }
            }

            AutoNaviLocationService.getInstance().startFusedLocationUpdates(mode,
                    updateInterval, distance < 0 ? 0 : distance, this.needsSensorListener(), locationListener);

            fusedStarted = true;
        }
    }

    /**
     * True when any callback asks for Wi-Fi scan mode 1.
     */
    private boolean getScanwifiValue() {
        for (LocationCallback callback : callbacks) {
            if (callback != null && callback.getWifiScanMode() == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each of these three checks returns true as soon as any single callback enables the feature.
     */
    private boolean needsReverseGeo() {
        for (LocationCallback callback : callbacks) {
            if (callback != null) {
                if (callback.isReverseGeoEnabled()) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean needsSatelliteListener() {
        for (LocationCallback callback : callbacks) {
            if (callback != null) {
                if (callback.isSatelliteEnabled()) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean needsSensorListener() {
        for (LocationCallback callback : callbacks) {
            if (callback != null) {
                if (callback.isSensorEnabled()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * These registrations go to process-wide holders. startUpdates attaches the holders to the
     * service only when some callback enables the matching feature.
     */
    @Override
    public void addSatelliteListener(IGnssSatelliteListenerDelegate listener) {
        SatelliteListenerHolder.getInstance().addListener(listener);
    }

    @Override
    public void removeSatelliteListener(IGnssSatelliteListenerDelegate listener) {
        SatelliteListenerHolder.getInstance().removeListener(listener);
    }

    @Override
    public void addSensorListener(ISensorListenerDelegate listener) {
        SensorListenerHolder.getInstance().addListener(listener);
    }

    @Override
    public void removeSensorListener(ISensorListenerDelegate listener) {
        SensorListenerHolder.getInstance().removeListener(listener);
    }

    /**
     * The remaining methods pass calls straight through to the service singleton.
     */
    @Override
    public void notifyEventChanged(int typeId, int errorCode, long elapsedMs, long toMs, String name) {
        AutoNaviLocationService.getInstance().notifyEventChanged(typeId, errorCode, elapsedMs, toMs, name);
    }

    @Override
    public void sendAdcodeChanged(String city) {
        AutoNaviLocationService.getInstance().sendAdcodeChanged(city);
    }

    @Override
    public void notifySceneChanged(int scene) {
        AutoNaviLocationService.getInstance().notifySceneChanged(scene);
    }

    @Override
    public void notifyAppEnterForeBack(boolean inForeground) {
        AutoNaviLocationService.getInstance().notifyAppEnterForeBack(inForeground);
    }

    @Override
    public void sendFeedback() {
        AutoNaviLocationService.getInstance().sendFeedback();
    }

    @Override
    public boolean isLocationDim() {
        return AutoNaviLocationService.getInstance().isLocationDim();
    }


    /**
     * Posts timeoutTask after the smallest callback timeout. If the last fix is more recent than
     * that timeout, the delay grows by the update interval, capped at Long.MAX_VALUE to avoid
     * overflow. Example: with a 30000 ms timeout, a fix 5000 ms ago and a 2000 ms interval, the
     * delay is 32000. A fix 40000 ms ago, or a clock that went backwards, keeps 30000.
     */
    private void scheduleTimeout() {
        if (callbacks.isEmpty()) return;

        Handler handler = this.notifyHandler;
        Runnable task = this.timeoutTask;

        long delayMs = this.getMinInterval();

        if (hasFixedLocation) {
            long elapsedMs = System.currentTimeMillis() - lastFixTime;
            if (elapsedMs < 0 || elapsedMs > delayMs) {
                delayMs = delayMs;
            } else {
                long selectedInterval = getUpdateInterval();
                if (selectedInterval > Long.MAX_VALUE - delayMs) {
                    delayMs = Long.MAX_VALUE;
                } else {
                    delayMs = delayMs + selectedInterval;
                }
            }

        }
        handler.postDelayed(task, delayMs);
    }

    /**
     * Error code 0 marks a fix, which passes through each callback's shouldDeliver. Any other code
     * reaches every callback.
     */
    public void reportLocation(AmapLocation location, long errorCode, String errorInfo, String fixLogInfo) {
        deliverLocation(location, errorCode, errorInfo, fixLogInfo, errorCode == 0);
    }
}
