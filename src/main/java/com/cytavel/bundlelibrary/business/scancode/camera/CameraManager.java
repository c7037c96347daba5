package com.cytavel.bundlelibrary.business.scancode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's back camera: opened on the screen's preview surface, it hands single preview
 * frames to the decoder on request. One instance a process (init once, then get()).
 */
public class CameraManager {

    /** The largest preview the decoder is given (pixels): more only slows decoding down. */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private static CameraManager cameraManager;

    private Camera camera;
    private Point cameraResolution;

    protected CameraManager() {
    }

    /** The screen's context: the camera API needs none. */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public Camera getCamera() {
        return camera;
    }

    /** The preview frame's size (width, height), once the camera is open. */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    /** Opens the camera (unless open), shows its preview on the holder's surface and starts it. */
    public synchronized void openCamera(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            Camera opened = Camera.open();
            if (opened == null) {
                throw new IOException("no back camera");
            }
            Camera.Parameters parameters = opened.getParameters();
            Camera.Size size = pickPreviewSize(parameters);
            parameters.setPreviewSize(size.width, size.height);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            opened.setParameters(parameters);
            // The screen is portrait; the sensor is landscape.
            opened.setDisplayOrientation(90);
            camera = opened;
            cameraResolution = new Point(size.width, size.height);
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    private static Camera.Size pickPreviewSize(Camera.Parameters parameters) {
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int pixels = size.width * size.height;
                if (pixels <= MAX_PREVIEW_PIXELS && pixels > best.width * best.height) {
                    best = size;
                }
            }
        }
        return best;
    }

    /** Stops the preview and releases the camera. */
    public synchronized void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The next preview frame goes to handler as message what (arg1 width, arg2 height, obj the NV21 bytes). */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null) {
            return;
        }
        final Point resolution = cameraResolution;
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera ignored) {
                handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
            }
        });
    }

    /** The frame's brightness plane (NV21 starts with it) as ZXing reads it. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
