package com.uc.crashsdk.export;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the UC crash SDK's entry (com.uc.crashsdk, Umeng APM's crash collector). The served
 * APM AAR ships it with a native collector (libcrashsdk.so) that a JVM cannot load, so this class
 * takes its place beside the AAR's other crashsdk classes: it keeps the settings, header fields and
 * custom information that crash reports carry, the info callbacks registered, and writes a custom
 * log to the platform log.
 */
public class CrashApi {
    private static final CrashApi INSTANCE = new CrashApi();
    private final Bundle customInfo = new Bundle();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Integer> infoCallbacks = new LinkedHashMap<>();
    private ICrashClient client;

    public static CrashApi getInstance() {
        return INSTANCE;
    }

    /** The collector for this process: its settings (args) and the client told of crashes. */
    public static CrashApi createInstanceEx(Context context, String appId, boolean debug, Bundle args,
            ICrashClient client) {
        synchronized (INSTANCE) {
            if (args != null) {
                INSTANCE.customInfo.putAll(args);
            }
            INSTANCE.client = client;
        }
        return INSTANCE;
    }

    public synchronized int updateCustomInfo(Bundle info) {
        customInfo.putAll(info);
        return 0;
    }

    public synchronized Bundle getCustomInfo() {
        return new Bundle(customInfo);
    }

    public synchronized void addHeaderInfo(String key, String value) {
        headers.put(key, value);
    }

    /** Registers a category of information collected with a crash; answers how many there are. */
    public synchronized int registerInfoCallback(String name, int logTypes) {
        infoCallbacks.put(name, logTypes);
        return infoCallbacks.size();
    }

    /** Turns off the native collector's own log types: there is no native collector here. */
    public void disableLog(int logTypes) {
    }

    /** Writes a custom log: the header fields, the data, and what the client gives for each named callback. */
    public synchronized boolean generateCustomLog(CustomLogInfo info) {
        if (info == null || info.mData == null) {
            return false;
        }
        StringBuilder log = new StringBuilder().append(headers).append('\n').append(info.mData);
        if (info.mCallbacks != null && client != null) {
            for (String name : info.mCallbacks) {
                if (infoCallbacks.containsKey(name)) {
                    log.append('\n').append(name).append(": ").append(client.onGetCallbackInfo(name, false));
                }
            }
        }
        Log.i("CrashApi", log.toString());
        return true;
    }
}
