package com.cytavel.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Device identifiers. Only what an app may read is given: the Android id; IMEI and MAC are
 * closed to apps on current Android versions and come back empty.
 */
public final class DeviceIdProvider {
    private DeviceIdProvider() {
    }

    /** Whether device ids can be read at all (a context is there to read them through). */
    public static boolean isAvailable(Context context) {
        return context != null;
    }

    public static boolean canCollect(Context context) {
        return isAvailable(context);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getImei(Context context) {
        return "";
    }

    /** The device id: the Android id, the one stable id apps may read. */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getMac(Context context) {
        return getMacAddress(context);
    }

    /** The hardware address of wlan0 when the system gives it, "" otherwise. */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equals(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) sb.append(String.format("%02X:", b));
                if (sb.length() > 0) sb.setLength(sb.length() - 1);
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager == null ? null : manager.getRunningAppProcesses();
    }
}
