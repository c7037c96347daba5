package com.efs.sdk.launch;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Umeng APM launch tracer (com.efs.sdk.launch, not served): onTraceApp marks the
 * start and end of a named launch stage; the end logs how long the stage took. onTracePage does the
 * same for a screen: its first start event opens the trace, an end event logs the time since then.
 */
public class LaunchManager {

    private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();

    public static void onTraceApp(Application application, String stage, boolean isStart) {
        long now = SystemClock.elapsedRealtime();
        if (isStart) {
            STARTS.put(stage, now);
            return;
        }
        Long start = STARTS.remove(stage);
        if (start != null) {
            Log.i("LaunchManager", stage + ": " + (now - start) + " ms");
        }
    }

    private static final Map<String, Long> PAGE_STARTS = new ConcurrentHashMap<>();

    public static void onTracePage(Activity activity, String event, boolean isStart) {
        String page = activity.getClass().getName();
        long now = SystemClock.elapsedRealtime();
        if (isStart) {
            PAGE_STARTS.putIfAbsent(page, now);
            return;
        }
        Long start = PAGE_STARTS.remove(page);
        if (start != null) {
            Log.i("LaunchManager", page + " " + event + ": " + (now - start) + " ms");
        }
    }
}
