package com.cytavel.cheatdetection;

import android.content.Context;
import android.location.Location;

import com.cytavel.cheatdetection.emulator.EmulatorDetectInfo;
import com.cytavel.cheatdetection.listener.MockLocationListener;
import com.cytavel.cheatdetection.virtual.VirtualDetectInfo;

/**
 * Checks the device for cheating: an emulator, a virtual container, and locations from a mock
 * provider (once one is seen it stays detected, and the listener is told).
 */
public class CheatDetector {

    private static volatile CheatDetector instance;

    private final Context context;
    private volatile boolean mockLocationDetected;
    private MockLocationListener mockLocationListener;

    private CheatDetector(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (CheatDetector.class) {
                if (instance == null) {
                    instance = new CheatDetector(context);
                }
            }
        }
    }

    /** Null before init. */
    public static CheatDetector getInstance() {
        return instance;
    }

    /** True when the location comes from a mock provider. */
    public boolean checkLocation(Location location) {
        if (location == null || !location.isFromMockProvider()) {
            return false;
        }
        MockLocationListener listener;
        synchronized (this) {
            mockLocationDetected = true;
            listener = mockLocationListener;
        }
        if (listener != null) {
            listener.onMockLocationDetected();
        }
        return true;
    }

    public boolean isMockLocationDetected() {
        return mockLocationDetected;
    }

    public synchronized void setMockLocationListener(MockLocationListener listener) {
        mockLocationListener = listener;
    }

    public synchronized void clearMockLocationListener() {
        mockLocationListener = null;
    }

    public VirtualDetectInfo getVirtualResult() {
        return new VirtualDetectInfo(context);
    }

    public EmulatorDetectInfo getEmulatorResult() {
        return new EmulatorDetectInfo();
    }
}
