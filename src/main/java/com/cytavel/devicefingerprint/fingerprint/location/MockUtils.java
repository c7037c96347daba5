/*
 * Detects signs of mock GPS locations and reports them as a one-entry string map. The constructor
 * fills static shared state: a LocationManager, a single listener, and a flag set when another
 * installed app requests the mock-location permission. collectMockLocationInfo drives the flow. It
 * constructs an instance, loads update limits from remote config, and starts GPS updates whose
 * callbacks raise mockLocationDetected. It then picks root or non-root checks based on
 * RootChecker. The static provider check depends on the constructor having run first.
 */
package com.cytavel.devicefingerprint.fingerprint.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.devicefingerprint.fingerprint.root.RootChecker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MockUtils {
    /**
     * Latched: the constructor sets it to true and nothing here clears it.
     */
    public static boolean mockAppInstalled;
    /**
     * Raised by the location callbacks when a fix comes from a mock provider; only the non-root
     * branch of collectMockLocationInfo clears it, after reporting it.
     */
    public static boolean mockLocationDetected;
    private static Context appContext;
    private static LocationManager locationManager;
    private static MockLocationListener locationListener;
    private final String ownPackageName = "com.jingyao.easybike";
    /**
     * Defaults passed to requestLocationUpdates are 5000 ms between updates and 3000 m of
     * movement; loadControlConfig may override both.
     */
    private static long minTime = 5000;
    private static long minDistance = 3000;

    public MockUtils(Context context) throws PackageManager.NameNotFoundException {
        appContext = context;
        // The manager and listener are created once and then shared by every later instance and by
        // the static methods.
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if(locationListener == null) {
            locationListener = new MockLocationListener();
        }
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            // getPackageInfo can throw NameNotFoundException, for example if an app is removed
            // during the scan, which aborts the constructor.
            PackageInfo packageInfo1 = packageManager.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo1.requestedPermissions;
            if (requestedPermissions == null) {
                continue;
            }
            for (String permInfo : requestedPermissions) {
                if (permInfo.equals("android.permission.ACCESS_MOCK_LOCATION")) {
                    // The host app and one hard-coded package are excluded, so their own
                    // permission requests do not count.
                    if (!packageInfo.packageName.equals(context.getPackageName()) && !packageInfo.packageName.equals(ownPackageName)) {
                        mockAppInstalled = true;
                    }
                }
            }
        }
    }
    /**
     * Needs the constructor to have set locationManager first, or this throws
     * NullPointerException. Returns true only when exactly one provider is reported enabled and
     * all four named providers also report enabled; any other count gives false.
     */
    public static boolean hasAllProvidersEnabled() {
        if (locationManager.getProviders(true).size() == 1) {
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean passiveEnabled = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean fusedEnabled = locationManager.isProviderEnabled(LocationManager.FUSED_PROVIDER);
            return networkEnabled && passiveEnabled && gpsEnabled && fusedEnabled;
        }
        return false;
    }
    public static boolean hasMockServices(Context context) {
        String[] servicesToCheck = new String[]{
                "service_hide_root", "service_mock_antidetection", "service_mock_location",
                "service_mock_wifi", "service_nativecatch", "service_fl_ha",
                "service_fl_hr", "service_fl_ml", "service_fl_mw", "service_fl_na"
        };

        Process process = null;
        BufferedReader reader = null;
        try {
            // Runs the shell command and scans its output line by line for any of the ten service
            // name substrings.
            process = Runtime.getRuntime().exec("service list");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                for (String service : servicesToCheck) {
                    if (line.contains(service)) {
                        // Returning here still runs the finally block, so the reader is closed and
                        // the process destroyed.
                        return true;  // Found a match, return true immediately
                    }
                }
            }
        } catch (Exception e) {
            // Any failure to run or read the command falls through to false.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return false;  // No matches found, return false
    }
    private static void loadControlConfig() throws JSONException {
        try {
            String controleTimeAndDistance = ConfigCenterManager.getInstance()
                    .getModuleTweak("hitch").getString("hitch_collect_mock_location_set_under_minchange", (String) null);
            if (controleTimeAndDistance != null) {
                JSONObject jsonObject = new JSONObject(controleTimeAndDistance);
                // optString yields an empty string for a missing key, so parseLong throws and the
                // catch keeps the default. If minTime parses but minDistance fails, only minTime
                // changes. Example: {"minTime":"10000","minDistance":"500"} sets 10000 ms and 500.
                minTime = Long.parseLong(jsonObject.optString("minTime"));
                minDistance = Long.parseLong(jsonObject.optString("minDistance"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("okhttp,xxxx/xx", "getcontroletimeanddistance's error"+e.getMessage());
        }
    }
    public static void startLocationUpdates(Context context) {
        try {
            if (locationListener == null) {
                locationListener = new MockLocationListener();
            }
            MockLocationChecker locationChecker = new MockLocationChecker();
            // Each call attaches a fresh checker, replacing the previous one on the shared
            // listener.
            locationListener.setChangeListener(locationChecker);

            LocationManager locationManager;
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Requesting needs an Activity; a plain Context makes the cast throw
                // ClassCastException, which the catch logs, and no updates start.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (lastKnownLocation != null) {
                    // The last known fix is checked synchronously, so mockLocationDetected can
                    // already be set before collectMockLocationInfo reads it. Updates are
                    // registered only when such a fix exists.
                    locationListener.onLocationChanged(lastKnownLocation);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, locationListener);
                }
            }
        } catch (Exception e) {
            Log.e("LocationUpdateError", "Error starting location updates" + e.getMessage());
        }
    }
    private static class MockLocationListener implements LocationListener {
        private OnLocationChangeListener changeListener;
        public void setChangeListener(OnLocationChangeListener changeListener) {
            this.changeListener = changeListener;
        }
        @Override
        public void onLocationChanged(Location location) {
            // Sets the flag directly, then forwards; the checker repeats the same test, so
            // detection still works when no change listener is set.
            if (location != null && location.isFromMockProvider()) {
                MockUtils.mockLocationDetected = true;
            }
            if (changeListener != null) {
                Log.d("onLocationChanged", "onLocationChangeListener已经初始化了");
                changeListener.onLocationReceived(location);
            } else {
                Log.d("onLocationChanged", "onLocationChangeListener初始化失败");
            }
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
        public interface OnLocationChangeListener {
            void onLocationReceived(Location location);
        }
    }
    static class MockLocationChecker implements MockLocationListener.OnLocationChangeListener {
        @Override
        public void onLocationReceived(Location location) {
            if (location != null && location.isFromMockProvider()) {
                MockUtils.mockLocationDetected = true;
            }
        }
    }
    public static HashMap<String, String> collectMockLocationInfo(Context context) throws Exception {
        HashMap<String, String> mockInfo = new HashMap<>();
        try {
            // Constructed for its side effects on the static state; it also refreshes
            // mockAppInstalled.
            MockUtils mockUtils = new MockUtils(context);
            loadControlConfig();
            startLocationUpdates(context);
            // Example: root status "1" with a matching service line gives the root message; root
            // status "0" with a mock fix seen gives the non-root message and clears the flag.
            // Every path leaves exactly one entry under the same key.
            if (RootChecker.getRootStatus(context).equals("1")) {
                // 在手机root的情况下开启了虚拟定位设置
                if (hasMockServices(context) || hasAllProvidersEnabled()) {
                    mockInfo.put("虚拟定位情况", "在手机root情况下开启虚拟定位按钮");
                    return mockInfo;
                }
            }else {
                if (mockLocationDetected) {
                    mockInfo.put("虚拟定位情况", "在手机非root情况下开启了虚拟定位");
                    mockLocationDetected = false;
                    return mockInfo;
                }
            }
            mockInfo.put("虚拟定位情况", "未能检测到虚拟定位");
        } catch (Exception e) {
            // Failures, including a NameNotFoundException from the constructor, become the error
            // message entry instead of propagating.
            mockInfo.put("虚拟定位情况", "检测过程中发生错误: " + e.getMessage());
            Log.e("MockLocationError", "Error collecting mock location data" +  e.toString());
        }
        return mockInfo;
    }
}
