package com.cytavel.userbundle.business.certificatephone.camera;

import android.hardware.Camera;

/** The back camera the card screen shows, opened once and shared by its preview and its capture. */
public final class CameraHelper {
    private static Camera camera;

    private CameraHelper() {
    }

    /** The open back camera, opened on first use; null when the device has none or it is busy. */
    public static synchronized Camera getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                camera = null;
            }
        }
        return camera;
    }

    public static synchronized void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
