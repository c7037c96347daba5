package com.cytavel.useragent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The app's user agent and the facts requests carry about the app and its network: package,
 * version, IPv4 address, connection type (0 none, 1 wifi, 2 mobile, 3 other) and carrier.
 */
public class UserAgentProvider {
    private static volatile UserAgentProvider instance;
    private final Context context;

    private UserAgentProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static UserAgentProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (UserAgentProvider.class) {
                if (instance == null) instance = new UserAgentProvider(context);
            }
        }
        return instance;
    }

    public static UserAgentProvider get(Context context) {
        return getInstance(context);
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getVersionName() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getUserAgent() {
        String system = System.getProperty("http.agent");
        return (system == null ? "" : system + " ") + getPackageName() + "/" + getVersionName();
    }

    public String ip() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public int connectionType() {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) return 0;
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 2;
            return 3;
        } catch (SecurityException e) {
            return 0;
        }
    }

    public String carrier() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
