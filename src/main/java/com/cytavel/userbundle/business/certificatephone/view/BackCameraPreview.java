package com.cytavel.userbundle.business.certificatephone.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cytavel.userbundle.business.certificatephone.camera.CameraHelper;

import java.io.IOException;

/** The back camera's live picture on the card screen; a tap focuses it. */
public class BackCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;

    public BackCameraPreview(Context context) {
        this(context, null);
    }

    public BackCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        addCallback();
    }

    public void addCallback() {
        getHolder().addCallback(this);
    }

    public void startPreview() {
        camera = CameraHelper.getCamera();
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void focus() {
        if (camera == null) {
            return;
        }
        try {
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void onStart() {
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            startPreview();
        }
    }

    public void onStop() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void release() {
        getHolder().removeCallback(this);
        camera = null;
        CameraHelper.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
