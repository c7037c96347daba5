package com.cytavel.devicefingerprint.fingerprint.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.util.Pair;

import java.util.List;

/**
 * Reads the device's identifiers for the fingerprint. Each read the system refuses (a missing
 * permission, no telephony) gives null, so callers get every name, with null where it is unknown.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceIdReader {

    public static String readAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public static String readImei(Context context) {
        try {
            return telephony(context).getImei();
        } catch (Exception e) {
            return null;
        }
    }

    /** The other hardware ids: the MEID and the serial number. */
    public static void addExtraIds(Context context, List<Pair<String, String>> result) {
        String meid;
        try {
            meid = telephony(context).getMeid();
        } catch (Exception e) {
            meid = null;
        }
        result.add(new Pair<>("MEID", meid));
        String serial;
        try {
            serial = Build.getSerial();
        } catch (Exception e) {
            serial = null;
        }
        result.add(new Pair<>("Serial", serial));
    }

    public static String readIccid(Context context) {
        try {
            return telephony(context).getSimSerialNumber();
        } catch (Exception e) {
            return null;
        }
    }

    /** The Wi-Fi connection's ids: the device's MAC address, the access point's BSSID and SSID. */
    public static void addNetworkIds(Context context, List<Pair<String, String>> result) {
        WifiInfo info = null;
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            info = wifi == null ? null : wifi.getConnectionInfo();
        } catch (Exception ignored) {
        }
        result.add(new Pair<>("MAC", info == null ? null : info.getMacAddress()));
        result.add(new Pair<>("BSSID", info == null ? null : info.getBSSID()));
        result.add(new Pair<>("SSID", info == null ? null : info.getSSID()));
    }

    /** The SIM's subscriber id (IMSI), operator and country. */
    public static void addSimExtras(Context context, List<Pair<String, String>> result) {
        TelephonyManager tm = telephony(context);
        String imsi;
        try {
            imsi = tm == null ? null : tm.getSubscriberId();
        } catch (Exception e) {
            imsi = null;
        }
        result.add(new Pair<>("IMSI", imsi));
        result.add(new Pair<>("SimOperator", tm == null ? null : tm.getSimOperator()));
        result.add(new Pair<>("SimCountry", tm == null ? null : tm.getSimCountryIso()));
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
