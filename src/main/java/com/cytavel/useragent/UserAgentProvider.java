package com.cytavel.useragent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cytavel.networking.json.AppInfo2;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The app's user agent: the system's HTTP agent followed by the app's package and version; and the
 * network facts that requests carry. Java, because Kotlin callers read both getUserAgent() and
 * userAgent.
 */
public class UserAgentProvider {
    private static volatile UserAgentProvider instance;

    private final Context context;

    private UserAgentProvider(Context context) {
        this.context = context;
    }

    public static UserAgentProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (UserAgentProvider.class) {
                if (instance == null) {
                    instance = new UserAgentProvider(context.getApplicationContext());
                }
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
        return AppInfo2.getAppVersion(context);
    }

    public String getUserAgent() {
        String system = System.getProperty("http.agent");
        if (system == null) {
            system = "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return system + " " + getPackageName() + "/" + getVersionName();
    }

    public String ip() {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!face.isUp() || face.isLoopback()) continue;
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** 0 none, 1 wifi, 2 mobile, 3 other. */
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
        Object service = context.getSystemService(Context.TELEPHONY_SERVICE);
        return service instanceof TelephonyManager ? ((TelephonyManager) service).getNetworkOperatorName() : "";
    }
}
