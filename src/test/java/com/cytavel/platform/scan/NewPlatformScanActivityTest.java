package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.cytavel.platform.scan.internal.manual.PlatformManualActivity;
import com.cytavel.platform.scan.v2.NewPlatformScanActivity;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.huawei.hms.hmsscankit.RemoteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home's scan page: /platform/scan, as the home opens it, starts the scan page, whose scanner
 * runs with the camera allowed; its cover's "enter the number" opens the number's input page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPlatformScanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theHomeScanPathOpensTheScannerAndItsNumberInput() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ServiceRouter.build(app, "/platform/scan").putExtra("adSource", "home").start();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewPlatformScanActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<NewPlatformScanActivity> controller =
                Robolectric.buildActivity(NewPlatformScanActivity.class, started).setup();
        NewPlatformScanActivity page = controller.get();
        ShadowLooper.idleMainLooper();
        ViewGroup rim = page.findViewById(R.id.rim1);
        assertTrue(rim.getChildAt(0) instanceof RemoteView);

        page.findViewById(R.id.inputCodeLL).performClick();
        ShadowActivity.IntentForResult input = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(input);
        assertEquals(PlatformManualActivity.class.getName(), input.intent.getComponent().getClassName());
        assertEquals(1, input.requestCode);
        controller.pause().stop().destroy();
    }
}
