package com.cytavel.bundlelibrary.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;
import com.cytavel.publicbundle.util.SystemUtils;

/**
 * Device facts the request headers and security checks send. Each gives "" when the system does
 * not tell (no permission, no such service, a newer Android that hides it).
 */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    public static String getDeviceId(Context context) {
        return SystemUtils.getDeviceId(context);
    }

    public static String getFingerPrint(Context context) {
        return Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
    }

    /** The connected Wi-Fi network's name without its quotes. */
    @SuppressLint("MissingPermission")
    public static String getWifiSSID(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
                return "";
            }
            return ssid.replace("\"", "");
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** "1" while the phone is roaming, else "0". */
    public static String getRoamInfo(Context context) {
        TelephonyManager telephony = telephony(context);
        return telephony != null && telephony.isNetworkRoaming() ? "1" : "0";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI() {
        try {
            TelephonyManager telephony = telephony(Utils.getApp());
            String imsi = telephony == null ? null : telephony.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** How the active network is reached: "wifi", "cellular", "ethernet", "vpn", or "". */
    public static String getCapability(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = connectivity == null ? null
                    : connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
            if (caps == null) {
                return "";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return "vpn";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "wifi";
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "cellular";
            }
            return caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "ethernet" : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The battery's charge in percent. */
    public static String getBatteryLevel(Context context) {
        BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return battery == null ? "" : String.valueOf(battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    private static TelephonyManager telephony(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
