package com.cytavel.mapbundle.util;

import android.os.SystemClock;

/**
 * Lets a map touch act at most once per interval, so a burst of touches zooms the map once.
 */
public final class TouchThrottle {

    public static final long INTERVAL_MS = 500L;

    private static long lastAllowed = -INTERVAL_MS;

    private TouchThrottle() {
    }

    public static synchronized boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastAllowed < INTERVAL_MS) {
            return false;
        }
        lastAllowed = now;
        return true;
    }
}
