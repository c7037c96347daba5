package com.efs.sdk.net;

import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Stand-in for the Umeng APM network monitor's call listener (com.efs.sdk.net; the served one, in the Umeng APM AAR's
 * libs/, logs through the efs SDK, which is set up only after the privacy agreement: before it each
 * of its call events throws, so this class takes its place): logs
 * how long each call took, or why it failed.
 */
public class OkHttpListener extends EventListener {
    private final Map<Call, Long> started = new ConcurrentHashMap<>();

    @Override
    public void callStart(Call call) {
        started.put(call, System.nanoTime());
    }

    @Override
    public void callEnd(Call call) {
        Log.d("EfsNet", call.request().url() + " done in " + elapsed(call) + " ms");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        Log.d("EfsNet", call.request().url() + " failed after " + elapsed(call) + " ms: " + ioe);
    }

    private long elapsed(Call call) {
        Long start = started.remove(call);
        return start == null ? -1 : (System.nanoTime() - start) / 1_000_000;
    }
}
