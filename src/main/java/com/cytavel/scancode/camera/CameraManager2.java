package com.cytavel.scancode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.cytavel.bundlelibrary.business.scancode.camera.CameraManager;

import java.io.IOException;

/**
 * The scan view's camera (ScanCodeView): the scanner screen's camera with the driver's names, a
 * paused preview that can be resumed, and a pause between decodes for batch scanning.
 */
public final class CameraManager2 extends CameraManager {

    private static CameraManager2 cameraManager;

    private long decodeDelay;

    private CameraManager2() {
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager2();
        }
    }

    public static CameraManager2 get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        openCamera(holder);
    }

    public void closeDriver() {
        closeCamera();
    }

    public void stopPreview() {
        Camera camera = getCamera();
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /** Starts the preview again after stopPreview (a scanned code shown, then a new scan). */
    public void resetPreview() {
        Camera camera = getCamera();
        if (camera != null) {
            camera.startPreview();
        }
    }

    /** The pause (ms) before the next frame is decoded after one was read. */
    public long getDecodeDelay() {
        return decodeDelay;
    }

    public void setDecodeDelay(long decodeDelay) {
        this.decodeDelay = decodeDelay;
    }
}
