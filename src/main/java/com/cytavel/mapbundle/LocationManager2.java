/*
 * Serves as the app-wide entry point for device location and hands nearly every call to the
 * AmapLocationFacade singleton. Callers' LocationCallback and LocationFailListener objects are
 * wrapped in small adapters that translate the facade's callback interfaces. Fail adapters are
 * kept in a map so the same instance can be unregistered later. initLocation stores the
 * application context, may switch on TencentLocationService from an A/B experiment, and then
 * initialises the facade, while init opens the preferences and attaches the facade. Map screens
 * pass their LocationSource listeners through addLocationListener and removeLocationListener, and
 * the getters return whatever address data the facade holds at that moment.
 */
package com.cytavel.mapbundle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.location.LocationManagerCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.device.DeviceIdProvider;
import com.cytavel.map.location.amap.AmapLocationFacade;
import com.cytavel.map.location.amap.callback.BusinessOptionProvider;
import com.cytavel.map.location.sensor.SensorBase;
import com.cytavel.map.location.sensor.manager.DeviceSensorManager;
import com.cytavel.map.location.tencent.TencentLocationService;
import com.cytavel.publicbundle.log.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Deprecated
public class LocationManager2 {

    private List<Object> pendingListeners = new CopyOnWriteArrayList<>();
    private List<Object> listeners = new CopyOnWriteArrayList<>();
    private static long lastStartTime;
    private static long lastStopTime;
    private int failCount = 0;
    private static long lastFailTime;
    private static long lastRequestTime;
    private transient boolean autoLocate = true;

    private static SensorBase sensorSource = new DeviceSensorManager();
    private long createTime = System.currentTimeMillis();
    private ConcurrentHashMap<Integer, Long> failTimes = new ConcurrentHashMap<Integer, Long>();
    private Map<String, Long> keyTimestamps = new HashMap<String, Long>();
    private static boolean started = false;
    private LocationReceiver startReceiver = new LocationReceiver();
    /**
     * Keyed by listener through equals/hashCode, so adding the same listener again replaces its
     * stored adapter.
     */
    private Map<LocationFailListener, FailCallbackAdapter> failCallbacks = new HashMap<>();
    private Map<Object, BusinessOptionProvider> listenerWrappers = new HashMap<Object, BusinessOptionProvider>();
    private Map<Object, Object> tagMap = new HashMap<>();

    /**
     * Every location call below goes through this facade, and the getters read their values from
     * it.
     */
    private static final AmapLocationFacade amapService = AmapLocationFacade.INSTANCE;

    private SharedPreferences cityPrefs;
    /**
     * The holder class is loaded on the first getInstance call, so JVM class initialisation
     * creates the single instance lazily and exactly once.
     */
    private static class InstanceHolder {
        private static final LocationManager2 instance = new LocationManager2();
    }

    /**
     * Static and set only by initLocation; enableTencentIfAbTest does nothing while it is null.
     */
    private static Context appContext;

    private AMapLocationClient locationClient;

    /**
     * 获取 LocationManager 的单例实例。
     *
     * @return LocationManager 的唯一实例。
     */
    public synchronized static LocationManager2 getInstance() {
        return InstanceHolder.instance;
    }

    private LocationManager2() {
        super();
        Log.d("LocationManager", "   LocationManager 初始化");
    }

    /**
     * Reads the device's location-services switch through LocationManagerCompat, which also covers
     * platform versions without LocationManager.isLocationEnabled; it says nothing about app
     * permissions.
     */
    private boolean isLocationEnabled(Context context) {
        return LocationManagerCompat.isLocationEnabled((LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * 初始化位置管理器。
     *
     * @param context 上下文，用于获取共享首选项。
     */
    public void init(Context context) {
        // Uses the application context, so cityPrefs keeps no Activity alive.
        cityPrefs = context.getApplicationContext().getSharedPreferences("sp_last_location_city", Context.MODE_PRIVATE);
        // Attaching is separate from amapService.init, which only initLocation performs.
        amapService.attach(context);
    }

    /**
     * 启动定位服务。
     *
     * @param context  上下文对象，用于获取应用的全局上下文信息。
     * @param listener 定位回调监听器，接收定位结果的回调。
     */
    public void startLocation(Context context, LocationCallback listener) {
        // A null listener leaves adapter null, so the facade receives the request with no callback
        // from this class.
        LocationCallbackAdapter adapter = null;
        if (listener != null) {
            adapter = new LocationCallbackAdapter(listener);
        }

        amapService.requestLocation(context, adapter);
    }

    /**
     * Bridges the facade's callback to this package's LocationCallback: onError becomes
     * onLocationFail and onLocation becomes onLocationSuccess. Because it is static, it holds no
     * reference to the manager.
     */
    private static class LocationCallbackAdapter implements com.cytavel.map.location.amap.callback.LocationCallback {
        private final LocationCallback callback;

        public LocationCallbackAdapter(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(int errorCode, String errorInfo) {
            if (callback != null) {
                callback.onLocationFail(errorCode, errorInfo);
            }
        }

        @Override
        public void onLocation(AMapLocation location) {
            if (callback != null) {
                callback.onLocationSuccess(location);
            }
        }
    }

    /**
     * Error-only counterpart of LocationCallbackAdapter; each addFailListener call creates one,
     * and failCallbacks remembers it.
     */
    private static class FailCallbackAdapter implements com.cytavel.map.location.amap.callback.LocationErrorCallback {
        private final LocationFailListener callback;

        public FailCallbackAdapter(LocationFailListener callback) {
            this.callback = callback;
        }

        @Override
        public void onError(int errorCode, String errorInfo) {
            if (callback != null) {
                callback.onLocationFail(errorCode, errorInfo);
            }
        }
    }

    /**
     * 添加用于地图定位的位置监听器。
     *
     * @param onLocationChangedListener 位置监听器，当位置变化时会收到回调。
     */
    public void addLocationListener(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        amapService.addLocationListener(onLocationChangedListener);
    }

    /**
     * 添加用于业务处理的位置监听器。
     *
     * @param listener 位置监听器，当定位失败时会收到回调。
     */
    public void addFailListener(LocationFailListener listener) {
        // A new adapter is made on each call, and storing it lets removeFailListener hand that
        // exact object back to the facade.
        FailCallbackAdapter adapter = new FailCallbackAdapter(listener);
        failCallbacks.put(listener, adapter);
        amapService.addCallback(adapter);
    }

    /**
     * 设置城市键值。
     *
     * @param context 上下文对象。
     * @param tag     标签。
     */
    public synchronized void setCityKey(Context context, String tag) {}

    /**
     * 设置城市键值。
     *
     * @param tag 标签。
     */
    public synchronized void setCityKey(String tag) {}

    /**
     * 位置失败时的回调接口。
     */
    public interface LocationFailListener {
        void onLocationFail(int errorCode, String errorInfo);
    }

    /**
     * Inner class, so it can use isLocationEnabled and locationClient. On any broadcast it
     * restarts locationClient, but only when location services are on and the client exists;
     * otherwise it does nothing.
     */
    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isLocationEnabled(context) && locationClient != null) {
                // 启动定位
                LogUtils.logInfoWithTag("LocationManager", "LocationClient startLocation");
                locationClient.startLocation();
            }
        }
    }

    /**
     * 设置调试模式。
     *
     * @param debug 是否启用调试模式。
     */
    public void setDebugMode(boolean debug) {
        // One flag drives both settings: it switches TencentLocationService on or off and is
        // passed to amapService.setNeedAddress.
        TencentLocationService.INSTANCE.setEnabled(debug);
        amapService.setNeedAddress(debug);
    }

    /**
     * 获取上次定位信息。
     *
     * @return 上次的位置信息。
     */
    public AMapLocation getLastLocation() {
        return amapService.getLastLocation();
    }

    /**
     * 初始化位置信息提供者
     *
     * @param context 上下文
     */
    public void initLocation(Context context) {
        if (context != null) {
            // A null context keeps any earlier appContext, and amapService.init still receives the
            // null.
            appContext = context.getApplicationContext();
        }
        // Must follow the assignment above, since enableTencentIfAbTest returns early while
        // appContext is null.
        enableTencentIfAbTest();
        amapService.init(context);
    }

    /**
     * 移除定位结果监听器
     */
    public void removeLocationListener(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        amapService.removeLocationListener(onLocationChangedListener);
    }

    /**
     * 移除定位失败监听器
     *
     * @param listener 定位失败监听器
     */
    public void removeFailListener(LocationFailListener listener) {
        // A listener that is unknown or already removed finds no adapter here, and the call does
        // nothing.
        FailCallbackAdapter adapter = failCallbacks.get(listener);
        if (adapter != null) {
            // Unregisters the same adapter instance that addFailListener registered, then forgets
            // it.
            amapService.removeCallback(adapter);
            failCallbacks.remove(listener);
        }
    }

    /**
     * 获取最后保存的地址位置
     */
    public LatLng getLastLatLng() {
        return amapService.getLatLng();
    }

    /**
     * 获取市name
     *
     * @return 市
     */
    @Deprecated
    public String getCityName() {
        return amapService.getCityName();
    }

    /**
     * 获取市name
     *
     * @return 市name
     */
    public String getCity() {
        return amapService.getCity();
    }

    /**
     * 获取地址所处的区县级行政区划
     */
    public String getDistrict() {
        return amapService.getDistrict();
    }

    /**
     * 获取地址所处的道路街道名称
     */
    public String getStreet() {
        return amapService.getStreet();
    }

    /**
     * 获取区AdCode
     *
     * @return 区AdCode
     */
    public String getAdCode() {
        return amapService.getAdCode();
    }

    /**
     * 获取地址所处的行政区划编码。
     *
     */
    public String getCityCode() {
        return amapService.getCityCode();
    }

    public String getPoiName() {
        return amapService.getPoiName();
    }

    /**
     * 获取兴趣点name
     *
     * @return 兴趣点name
     */
    @Deprecated
    public String getAoiName() {
        return amapService.getAoiName();
    }

    /**
     * 获取行政区划name
     */
    @Deprecated
    public String getBuildingId() {
        // Returns the facade's district name.
        return amapService.getDistrictName();
    }

    /**
     * 仅在实验参数 isOpen 为 1 时初始化腾讯定位
     */
    public void enableTencentIfAbTest() {
        // Both early returns leave TencentLocationService untouched.
        if (appContext == null) return;

        if (!DeviceIdProvider.isAvailable(appContext)) return;

        try {
            // Reads the experiment's version argument isOpen and parses it as an int. If the value
            // is missing or not numeric, parseInt throws, and the exception is swallowed by the
            // catch below.
            int isOpen = Integer.parseInt(AbTestManager.getInstance().getExperiment(appContext,
                    "202508121912444912", "202508121912445001", null, null).getVersionArgs().get("isOpen"));

            // Only exactly 1 counts: "1" initialises TencentLocationService, while "0" or "2"
            // leave it as it was, and nothing here turns it off.
            boolean enabled = isOpen == 1;

            if (enabled) {
                TencentLocationService.INSTANCE.init(appContext);
            }
        } catch (Exception ignored) {

        }
    }

}
