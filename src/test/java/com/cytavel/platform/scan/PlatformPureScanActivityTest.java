package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cytavel.bundlelibrary.business.scancode.CaptureActivityTest;
import com.cytavel.platform.scan.internal.autoscan.PlatformPureScanActivity;
import com.cytavel.rentcar.R;
import com.cytavel.scancode.ScanCodeView;
import com.cytavel.scancode.camera.CameraManager2;

import org.junit.After;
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

/**
 * The platform's plain scanner (the unlock scanner's page that only reads): a code in the camera
 * preview goes back to the page that opened it under key_code_result, and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformPureScanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AudioManager audio;

    @After
    public void ringerBack() {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    @Test
    public void aReadCodeGoesBackToTheCaller() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ActivityController<PlatformPureScanActivity> controller =
                Robolectric.buildActivity(PlatformPureScanActivity.class, new Intent(app, PlatformPureScanActivity.class)).setup();
        PlatformPureScanActivity page = controller.get();

        ScanCodeView scanner = page.findViewById(R.id.scan_code_view);
        SurfaceView surface = scanner.findViewById(R.id.scanner_view);
        ShadowSurfaceView shadowSurface = Shadow.extract(surface);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowSurface.getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        ShadowCamera camera = Shadow.extract(CameraManager2.get().getCamera());
        Point size = CameraManager2.get().getCameraResolution();
        camera.invokePreviewCallback(CaptureActivityTest.frameShowing("https://scan.example/?bikeNo=8600123456", size.x, size.y));
        long end = System.currentTimeMillis() + 10_000;
        while (!page.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("https://scan.example/?bikeNo=8600123456", shadowOf(page).getResultIntent().getStringExtra("key_code_result"));
        controller.pause().stop().destroy();
    }
}
