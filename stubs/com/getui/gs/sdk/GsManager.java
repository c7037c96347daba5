package com.getui.gs.sdk;

import android.content.Context;

/**
 * Stand-in for GeTui's user-attribution SDK ("GS"), which no registry serves. The real SDK registers
 * the device with GeTui's servers and then knows its gtcid; no such server is reachable from this
 * build, so init only records the application context and the device never gets a gtcid (null).
 */
public final class GsManager {
    private static final GsManager INSTANCE = new GsManager();

    private Context context;

    private GsManager() {
    }

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The id GeTui's servers gave this device; null until they have answered, which never happens here. */
    public String getGtcid(Context context) {
        return null;
    }
}
