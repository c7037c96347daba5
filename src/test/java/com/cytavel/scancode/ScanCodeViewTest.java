package com.cytavel.scancode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cytavel.bundlelibrary.business.scancode.CaptureActivityTest;
import com.cytavel.rentcar.R;
import com.cytavel.scancode.camera.CameraManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan pages' camera view: resumed by its page, it opens the camera once its surface exists,
 * reads the preview with ZXing and tells the page's listener the code (0 = read); the phone is on
 * vibrate (no beep).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeViewTest {
    private AudioManager audio;

    @After
    public void ringerBack() {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    @Test
    public void aCodeBeforeTheCameraReachesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ScanCodeView view = new ScanCodeView(page);
        page.setContentView(view);
        final List<String> read = new ArrayList<>();
        view.setOnScanCodeListener(new ScanCodeView.ScanResultListener() {
            @Override
            public void onScanResult(int code, String result) {
                read.add(code + ":" + result);
            }

            @Override
            public void onMultiScanResult(int code, List<String> results) {
            }
        });

        view.onScanResume();
        SurfaceView surface = view.findViewById(R.id.scanner_view);
        ShadowSurfaceView shadowSurface = Shadow.extract(surface);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowSurface.getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        ShadowCamera camera = Shadow.extract(CameraManager2.get().getCamera());
        Point size = CameraManager2.get().getCameraResolution();
        camera.invokePreviewCallback(CaptureActivityTest.frameShowing("bike:8800123", size.x, size.y));
        long end = System.currentTimeMillis() + 10_000;
        while (read.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("[0:bike:8800123]", read.toString());
        view.onScanPause();
        view.onScanDestroy();
    }
}
