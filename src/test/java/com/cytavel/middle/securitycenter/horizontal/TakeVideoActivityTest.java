package com.cytavel.middle.securitycenter.horizontal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.middle.securitycenter.horizontal.camera.CameraManager2;
import com.cytavel.middle.securitycenter.horizontal.widget.CameraMaskAnimation;
import com.cytavel.rentcar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;

import backend.BackendClient;
import kotlin.Unit;

/**
 * The video capture page as the verification page's presenter opens it (TakeVideoActivity.launch):
 * with the camera allowed it shows the camera's preview; back leaves with no video; a recording
 * that could not start is started by the next tap.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeVideoActivityTest {

    private ActivityController<TakeVideoActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // the camera is process-wide
        CameraManager2.Companion.getInstance().releaseCamera();
    }

    private TakeVideoActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TakeVideoActivity.Companion.launch(from, 1002, "{\"type\":\"3\",\"showFrame\":\"1\"}", null, 3, "Film the rear");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("Shooting_time", 5));

        controller = Robolectric.buildActivity(TakeVideoActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void showsTheCameraPreviewAndBackLeavesWithNoVideo() {
        TakeVideoActivity page = open();

        ViewGroup preview = page.findViewById(R.id.camera_preview);
        assertEquals(1, preview.getChildCount());
        assertTrue(preview.getChildAt(0) instanceof SurfaceView);

        page.findViewById(R.id.ivBack).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    @Test
    public void theCountdownEndsAfterTheShootingTime() {
        CameraMaskAnimation countdown = open().findViewById(R.id.animation_view);
        boolean[] ended = {false};
        countdown.startAnimation(() -> {
            ended[0] = true;
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(ended[0]);
    }

    @Test
    public void afterARecordingThatCouldNotStartTheNextTapRecords() throws Exception {
        TakeVideoActivity page = open();
        // a file stands where the videos' folder goes, so no video file can be made
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyVideo");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        View capture = page.findViewById(R.id.ivCapture);
        capture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the page takes the next tap after 3.2 s
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(capture.isSelected());

        assertTrue(folder.delete());
        capture.performClick();
        BackendClient.await(capture::isSelected);
        assertTrue(capture.isSelected());
    }
}
