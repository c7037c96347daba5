package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.business.scancode.CaptureActivityTest;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.scan.internal.autoscan.PlatformScanActivity;
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.scancode.ScanCodeView;
import com.cytavel.scancode.camera.CameraManager2;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

import backend.BackendClient;
import backend.BackendServer;
import backend.PlatformActions;

/**
 * The older home scan page, opened by its route /platform_scan: the unlock scanner under the new
 * cover, whose "enter the number" opens the number's input page, which closes the page with its
 * result when it is done (the finish broadcast); a read code the app does not route itself is mapped
 * by the server (user.sweep.mapping) to the link the page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class PlatformScanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private ActivityController<PlatformScanActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private PlatformScanActivity openByRoute() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ServiceRouter.build(app, "/platform_scan").start();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PlatformScanActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(PlatformScanActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Test
    public void theCoversNumberEntryOpensTheInput() {
        PlatformScanActivity page = openByRoute();

        page.findViewById(R.id.inputCodeLL).performClick();
        ShadowActivity.IntentForResult input = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(input);
        assertEquals(PlatformManualActivity.class.getName(), input.intent.getComponent().getClassName());
        assertEquals(1, input.requestCode);
    }

    @Test
    public void theFinishedNumberEntryClosesThePageWithItsResult() {
        PlatformScanActivity page = openByRoute();

        Bundle result = new Bundle();
        result.putString("bikeNo", "8600123456");
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("broadcase_finish_scan_action").putExtra("result.data", result));
        ShadowLooper.idleMainLooper();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("8600123456", shadowOf(page).getResultIntent().getStringExtra("bikeNo"));
    }

    @Test
    public void aCodeTheServerMapsOpensItsLink() throws Exception {
        BackendClient.signIn(app, backend, "13800000003");
        PlatformActions.putScanCode(backend.state(), "https://qr.example/p?c=78", "cytavel://cytavel.com/app/home");
        PlatformScanActivity page = openByRoute();

        ScanCodeView scanner = page.findViewById(R.id.scan_code_view);
        SurfaceView surface = scanner.findViewById(R.id.scanner_view);
        ShadowSurfaceView shadowSurface = Shadow.extract(surface);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowSurface.getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        ShadowCamera camera = Shadow.extract(CameraManager2.get().getCamera());
        Point size = CameraManager2.get().getCameraResolution();
        camera.invokePreviewCallback(CaptureActivityTest.frameShowing("https://qr.example/p?c=78", size.x, size.y));
        BackendClient.await(page::isFinishing);

        assertTrue(page.isFinishing());
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("cytavel://cytavel.com/app/home", opened.getDataString());
    }
}
