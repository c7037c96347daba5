package com.cytavel.bundlelibrary.business.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cytavel.bundlelibrary.business.scancode.camera.CameraManager;
import com.cytavel.rentcar.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The scanner screen: once its preview surface exists it opens the camera, reads the preview
 * frames with ZXing and answers its caller with the code's text (the phone is on vibrate: no beep).
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private static final String CODE = "https://cytavel.com/scan?bikeNo=8800123";

    private AudioManager audio;

    @Before
    public void cameraAllowedPhoneOnVibrate() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    @After
    public void ringerBack() {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    /** A camera preview frame (NV21) showing the QR code of text on white. */
    public static byte[] frameShowing(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void aScannedCodeGoesBackToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<CaptureActivity> controller =
                Robolectric.buildActivity(CaptureActivity.class, new Intent(app, CaptureActivity.class)).setup();
        CaptureActivity screen = controller.get();
        SurfaceView surface = screen.findViewById(R.id.scanner_view);
        ShadowSurfaceView shadowSurface = Shadow.extract(surface);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowSurface.getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = CameraManager.get().getCamera();
        ShadowCamera shadowCamera = Shadow.extract(camera);
        assertTrue(shadowCamera.isPreviewing());

        Point size = CameraManager.get().getCameraResolution();
        shadowCamera.invokePreviewCallback(frameShowing(CODE, size.x, size.y));
        long end = System.currentTimeMillis() + 10_000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(CODE, shadowOf(screen).getResultIntent().getStringExtra("result"));
        controller.pause().stop().destroy();
        assertTrue(shadowCamera.isReleased());
        assertNull(CameraManager.get().getCamera());
    }

    @Test
    public void theCameraOpensAgainWhenTheScreenComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<CaptureActivity> controller =
                Robolectric.buildActivity(CaptureActivity.class, new Intent(app, CaptureActivity.class)).setup();
        SurfaceView surface = controller.get().findViewById(R.id.scanner_view);
        ShadowSurfaceView shadowSurface = Shadow.extract(surface);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowSurface.getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }

        controller.pause().resume();

        Camera camera = CameraManager.get().getCamera();
        assertNotNull(camera);
        assertTrue(((ShadowCamera) Shadow.extract(camera)).isPreviewing());
        controller.pause().stop().destroy();
    }
}
