package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.business.scancode.CaptureActivityTest;
import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.magiccube.v2.configs.MagicCube;
import com.cytavel.magiccube.v2.configs.MagicStarter;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity;
import com.cytavel.platform.scan.v2.NewPlatformScanActivity;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.huawei.hms.hmsscankit.RemoteView;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;
import backend.PlatformActions;

/**
 * The home's scan page, opened by /platform/scan as the home opens it: its scanner runs with the
 * camera allowed; its cover's "enter the number" opens the number's input page, whose finish
 * broadcast closes the page with its result; the server's gift
 * card (homePage.scan.giftCard) shows once the camera is allowed; a code the app does not route
 * itself is mapped by the server (user.sweep.mapping) to the link the page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class NewPlatformScanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private ActivityController<NewPlatformScanActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private NewPlatformScanActivity openFromHome() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ServiceRouter.build(app, "/platform/scan").putExtra("adSource", "home").start();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewPlatformScanActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(NewPlatformScanActivity.class, started).setup();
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
    public void theScannerRunsAndItsNumberEntryOpensTheInput() throws Exception {
        NewPlatformScanActivity page = openFromHome();
        assertTrue(((ViewGroup) page.findViewById(R.id.rim1)).getChildAt(0) instanceof RemoteView);

        page.findViewById(R.id.inputCodeLL).performClick();
        ShadowActivity.IntentForResult input = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(input);
        assertEquals(PlatformManualActivity.class.getName(), input.intent.getComponent().getClassName());
        assertEquals(1, input.requestCode);
    }

    @Test
    public void theFinishedNumberEntryClosesThePageWithItsResult() throws Exception {
        NewPlatformScanActivity page = openFromHome();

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
    public void theServersGiftCardShowsUnderTheScanner() throws Exception {
        MagicCube.INSTANCE.init(new MagicStarter.Builder().setContext(app));
        StyleModel card = new StyleModel();
        card.setStyleString("{\"type\":\"view\",\"children\":[{\"type\":\"text\",\"nodeId\":\"title\","
                + "\"text\":[{\"content\":\"${giftTitle}\"}]}]}");
        card.setLayoutModel(card.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel("https://cube/scan-gift.json", card);
        BackendClient.signIn(app, backend, "13800000002");
        PlatformActions.putGiftCard(backend.state(),
                new JSONObject().put("showDsl", "https://cube/scan-gift.json").put("giftTitle", "A free ride"));
        NewPlatformScanActivity page = openFromHome();

        ViewGroup gift = page.findViewById(R.id.giftV);
        List<String> texts = new ArrayList<>();
        BackendClient.await(() -> {
            texts.clear();
            collectTexts(gift, texts);
            return texts.contains("A free ride");
        });
        assertEquals(View.VISIBLE, gift.getVisibility());
        assertTrue(texts.toString(), texts.contains("A free ride"));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void aCodeTheServerMapsOpensItsLink() throws Exception {
        BackendClient.signIn(app, backend, "13800000001");
        PlatformActions.putScanCode(backend.state(), "https://qr.example/p?c=77", "cytavel://cytavel.com/app/home");
        NewPlatformScanActivity page = openFromHome();

        RemoteView scanner = (RemoteView) ((ViewGroup) page.findViewById(R.id.rim1)).getChildAt(0);
        SurfaceView surface = (SurfaceView) scanner.getChildAt(0);
        ShadowSurfaceView shadowSurface = Shadow.extract(surface);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowSurface.getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        scanner.onPreviewFrame(CaptureActivityTest.frameShowing("https://qr.example/p?c=77", size.width, size.height), camera);
        BackendClient.await(page::isFinishing);
        camera.release();

        assertTrue(page.isFinishing());
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("cytavel://cytavel.com/app/home", opened.getDataString());
    }
}
