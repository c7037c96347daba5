package com.cytavel.scancode;

import android.os.SystemClock;

import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.CustomUbtEvent;

/**
 * The scan page's tracking: each step of the camera and scan (an event with its key/value
 * parameters), and at the page's end one summary of how long the preview, the first read and
 * the decode took (ms; -1 for what did not happen). Sent as UBT custom events, tagged with the page.
 */
public class ScanTracker {

    public static final String EVENT_OPEN_CAMERA = "open_camera";
    public static final String EVENT_CAMERA_OPENED = "camera_opened";
    public static final String EVENT_CAMERA_STATE = "camera_state";
    public static final String EVENT_LIGHT_OFF = "light_off";
    public static final String EVENT_STOP_SCANNING = "stop_scanning";
    public static final String EVENT_RESTART_SCAN = "restart_scan";
    public static final String EVENT_PAUSE = "pause";
    public static final String EVENT_RESUME = "resume";
    public static final String EVENT_CLOSE_DRIVER = "close_driver";
    public static final String EVENT_SURFACE_INIT = "surface_init";
    public static final String EVENT_SURFACE_CREATED = "surface_created";
    public static final String EVENT_SURFACE_DESTROYED = "surface_destroyed";
    public static final String EVENT_PERMISSION_RETURN = "permission_return";
    public static final String EVENT_PERMISSION_GRANTED = "permission_granted";
    public static final String EVENT_PERMISSION_DENIED = "permission_denied";

    private static final String CATEGORY = "platform";
    private static final String EVENT_PREFIX = "scan_code_";

    private String tag = "";
    private long startTime;
    private long previewTime = -1;
    private long successTime = -1;
    private long decodeTime = -1;

    public ScanTracker withTag(String tag) {
        this.tag = tag;
        return this;
    }

    /** A new scan session: the times start again. */
    public void init() {
        startTime = SystemClock.elapsedRealtime();
        previewTime = -1;
        successTime = -1;
        decodeTime = -1;
    }

    public void markStart() {
        init();
    }

    public void markPreviewReady() {
        if (previewTime < 0) {
            previewTime = SystemClock.elapsedRealtime() - startTime;
        }
    }

    public void markScanSuccess() {
        if (successTime < 0) {
            successTime = SystemClock.elapsedRealtime() - startTime;
        }
    }

    public void recordDecodeTime(long time) {
        decodeTime = time;
    }

    public void markEnd() {
        trackEvent("session", "preview_ms", String.valueOf(previewTime), "success_ms", String.valueOf(successTime),
                "decode_ms", String.valueOf(decodeTime));
    }

    /** A step: params are key, value, key, value... (a last key alone gets an empty value). */
    public void trackEvent(String event, String... params) {
        BaseUbtEvent ubtEvent = new CustomUbtEvent(EVENT_PREFIX + event, CATEGORY).putBusinessInfo("tag", tag);
        for (int i = 0; i < params.length; i += 2) {
            ubtEvent.putBusinessInfo(params[i], i + 1 < params.length ? params[i + 1] : "");
        }
        HiUbtManager.getInstance().trackEvent(ubtEvent);
    }
}
