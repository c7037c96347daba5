package com.cytavel.mapbundle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's location and city state: starts and stops location per business tag, keeps the last
 * fix and the city it lies in, and hands fixes to its listeners. Fixes come from the system's
 * location service (GPS and network providers); the city of the last fix is saved so it serves as
 * the default and backup city before the next fix.
 */
public class BundleManager {

    public static final String DEFAULT_TAG = "default";
    /** AMapLocation's code for a missing location permission. */
    public static final int ERROR_NO_PERMISSION = AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION;
    /** AMapLocation's code for no fix from any provider. */
    public static final int ERROR_NO_FIX = AMapLocation.ERROR_CODE_FAILURE_LOCATION;

    private static final String PREFS = "sp_last_location_city";
    private static final String KEY_CITY_CODE = "cityCode";
    private static final String KEY_AD_CODE = "adCode";
    private static final String KEY_CITY = "city";
    private static final String KEY_DISTRICT = "district";

    private static BundleManager instance;

    private Context appContext;
    private SharedPreferences prefs;
    private volatile AMapLocation lastLocation;
    private final Set<String> tags = new HashSet<>();
    private final List<LocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, android.location.LocationListener> providerListeners = new HashMap<>();

    protected BundleManager() {
    }

    public static synchronized BundleManager getInstance() {
        if (instance == null) {
            // One object stands behind all three names the app uses for it.
            instance = new LocationManager();
        }
        return instance;
    }

    public static BundleManager instance() {
        return getInstance();
    }

    // ---- lifecycle per business tag ----

    public void init(Context context, String tag) {
        attach(context);
        tags.add(tag);
    }

    public void load(Context context, String tag) {
        startLocation(context, tag);
    }

    public void start(Context context, String tag) {
        startLocation(context, tag);
    }

    public synchronized void startLocation(Context context, String tag) {
        attach(context);
        tags.add(tag);
        startUpdates();
    }

    public void startLocation(Context context, LocationListener listener) {
        addListener(listener);
        startLocation(context, listener.getLocationConfig().getTag());
    }

    public void release(String tag) {
        stopLocation(tag);
    }

    public void unload(String tag) {
        stopLocation(tag);
    }

    public void stop(String tag) {
        stopLocation(tag);
    }

    /** Stops updates once the last business tag that started them has stopped. */
    public synchronized void stopLocation(String tag) {
        tags.remove(tag);
        if (tags.isEmpty()) {
            stopUpdates();
        }
    }

    public synchronized void stopLocationService() {
        tags.clear();
        stopUpdates();
    }

    public void addListener(LocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * One fix for the callback: the last known one of the system when there is one, else the next
     * that arrives. Fails at once without a location permission.
     */
    @SuppressLint("MissingPermission")
    public void requestLocation(Context context, final LocationCallback callback) {
        attach(context);
        if (!hasPermission()) {
            callback.onLocationFail(ERROR_NO_PERMISSION, "no location permission");
            return;
        }
        android.location.LocationManager system = systemManager();
        Location known = null;
        for (String provider : system.getProviders(true)) {
            Location l = system.getLastKnownLocation(provider);
            if (l != null && (known == null || l.getTime() > known.getTime())) {
                known = l;
            }
        }
        if (known != null) {
            callback.onLocationSuccess(onFix(known));
            return;
        }
        List<String> providers = system.getProviders(true);
        if (providers.isEmpty()) {
            callback.onLocationFail(ERROR_NO_FIX, "location service is off");
            return;
        }
        system.requestSingleUpdate(providers.get(0), new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationSuccess(onFix(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                callback.onLocationFail(ERROR_NO_FIX, provider + " disabled");
            }
        }, Looper.getMainLooper());
    }

    /** Takes a fix (from the system or already resolved to a city) as the current location. */
    public void updateLocation(AMapLocation location) {
        if (location == null) {
            return;
        }
        if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            for (LocationListener l : listeners) {
                l.onLocationFail(location.getErrorCode(), String.valueOf(location.getErrorInfo()));
            }
            return;
        }
        AMapLocation previous = lastLocation;
        if (TextUtils.isEmpty(location.getCityCode()) && previous != null) {
            // A raw fix keeps the city of the fix before it until it is resolved anew.
            location.setCityCode(previous.getCityCode());
            location.setAdCode(previous.getAdCode());
            location.setCity(previous.getCity());
            location.setDistrict(previous.getDistrict());
        }
        lastLocation = location;
        saveCity(location);
        for (LocationListener l : listeners) {
            l.onLocationSuccess(location);
        }
    }

    // ---- position ----

    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    public AMapLocation lastLocation() {
        return lastLocation;
    }

    public AMapLocation getCurrentLocation() {
        return lastLocation;
    }

    /** The last fix, or an empty one at 0,0 before the first. */
    public AMapLocation getLocation() {
        AMapLocation l = lastLocation;
        return l != null ? l : new AMapLocation("");
    }

    public AMapLocation location() {
        return getLocation();
    }

    public LatLng getLatLng() {
        AMapLocation l = lastLocation;
        return l != null ? new LatLng(l.getLatitude(), l.getLongitude()) : new LatLng(0.0, 0.0);
    }

    public LatLng getCurLatLng() {
        return getLatLng();
    }

    public LatLng getCurrentLatLng() {
        return getLatLng();
    }

    public LatLng getLastLatLng() {
        return getLatLng();
    }

    public LatLng lastLatLng() {
        return getLatLng();
    }

    // ---- city ----

    public String getCityCode() {
        return located(lastLocation == null ? null : lastLocation.getCityCode(), KEY_CITY_CODE);
    }

    public String getCurCityCode() {
        return getCityCode();
    }

    public String getCurrentCityCode() {
        return getCityCode();
    }

    public String currentCityCode() {
        return getCityCode();
    }

    public String getLocationCityCode() {
        return getCityCode();
    }

    public String getAdCode() {
        return located(lastLocation == null ? null : lastLocation.getAdCode(), KEY_AD_CODE);
    }

    public String getCurAdCode() {
        return getAdCode();
    }

    public String getLocationAdCode() {
        return getAdCode();
    }

    /** The city saved from the last fix that had one. */
    public String getDefaultCityCode() {
        return saved(KEY_CITY_CODE);
    }

    public String getBackupCityCode() {
        return saved(KEY_CITY_CODE);
    }

    public String getDefaultAdCode() {
        return saved(KEY_AD_CODE);
    }

    public String getBackupAdCode() {
        return saved(KEY_AD_CODE);
    }

    public String getCity() {
        return located(lastLocation == null ? null : lastLocation.getCity(), KEY_CITY);
    }

    public String getCurCity() {
        return getCity();
    }

    public String getCityName() {
        return getCity();
    }

    public String getDistrict() {
        return located(lastLocation == null ? null : lastLocation.getDistrict(), KEY_DISTRICT);
    }

    public String getAdName() {
        return getDistrict();
    }

    public String getStreet() {
        return lastLocation == null ? "" : nonNull(lastLocation.getStreet());
    }

    public String getStreetNumber() {
        return lastLocation == null ? "" : nonNull(lastLocation.getStreetNum());
    }

    public String getFormattedAddress() {
        return lastLocation == null ? "" : nonNull(lastLocation.getAddress());
    }

    public String getLastAddress() {
        return getFormattedAddress();
    }

    // ---- internals ----

    private void attach(Context context) {
        if (context != null && appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private android.location.LocationManager systemManager() {
        return (android.location.LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    private void startUpdates() {
        if (appContext == null || !providerListeners.isEmpty()) {
            return;
        }
        if (!hasPermission()) {
            for (LocationListener l : listeners) {
                l.onLocationFail(ERROR_NO_PERMISSION, "no location permission");
            }
            return;
        }
        long interval = LocationOption.DEFAULT_INTERVAL;
        for (LocationListener l : listeners) {
            interval = Math.min(interval, l.getLocationConfig().getInterval());
        }
        android.location.LocationManager system = systemManager();
        for (String provider : system.getProviders(true)) {
            android.location.LocationListener listener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onFix(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            providerListeners.put(provider, listener);
            system.requestLocationUpdates(provider, interval, 0f, listener, Looper.getMainLooper());
        }
    }

    private void stopUpdates() {
        if (appContext == null) {
            return;
        }
        for (android.location.LocationListener listener : providerListeners.values()) {
            systemManager().removeUpdates(listener);
        }
        providerListeners.clear();
    }

    private AMapLocation onFix(Location location) {
        AMapLocation fix = location instanceof AMapLocation ? (AMapLocation) location : new AMapLocation(location);
        updateLocation(fix);
        return fix;
    }

    private void saveCity(AMapLocation location) {
        if (prefs == null || TextUtils.isEmpty(location.getCityCode())) {
            return;
        }
        prefs.edit()
                .putString(KEY_CITY_CODE, location.getCityCode())
                .putString(KEY_AD_CODE, nonNull(location.getAdCode()))
                .putString(KEY_CITY, nonNull(location.getCity()))
                .putString(KEY_DISTRICT, nonNull(location.getDistrict()))
                .apply();
    }

    private String located(String value, String key) {
        return TextUtils.isEmpty(value) ? saved(key) : value;
    }

    private String saved(String key) {
        return prefs == null ? "" : prefs.getString(key, "");
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
