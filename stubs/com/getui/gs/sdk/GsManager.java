package com.getui.gs.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Getui's user-growth SDK (GsManager; not served). The SDK's own server gives the
 * device its client id (gtcid) after init; here init makes one for the device and keeps it in
 * the app's preferences, so the same device keeps the same id. Before init there is none.
 */
public final class GsManager {

    private static final GsManager INSTANCE = new GsManager();
    private static final String PREFS = "getui_gs";
    private static final String KEY_GTCID = "gtcid";

    private volatile boolean initialized;

    private GsManager() {
    }

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_GTCID, null) == null) {
            prefs.edit().putString(KEY_GTCID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        initialized = true;
    }

    /** The device's client id, or null while the SDK is not started. */
    public String getGtcid(Context context) {
        return initialized ? prefs(context).getString(KEY_GTCID, null) : null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
