package com.cytavel.middle.securitycenter.horizontal;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.middle.securitycenter.activity.CertResultActivity;
import com.cytavel.middle.securitycenter.entity.CarCertEntity;
import com.cytavel.middle.securitycenter.entity.VideoConfig;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.dalbelio.hybrid.control.HybridControl;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The vehicle video verification with a capture page: a web page opens it through the safeCenter
 * bridge (registered by the generated HLPlatformServiceInit); the video filmed on the capture page
 * is uploaded (OSS with the server's credentials) and checked by the server, which ends on the
 * result page; a failed upload offers a retake.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class PrepareTakeVideoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;
    private ActivityController<PrepareTakeVideoActivity> controller;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void setUp() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000063");
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aWebPageOpensTheVideoVerificationThroughTheBridge() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/safe.html").start();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .create().start().postCreate(null).get();
        WebView webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(R.id.http_root_view)).getWebView();
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");

        bridge.callNative("{\"service\":\"safeCenter\",\"action\":\"openVehicleVideoAuthentication\","
                + "\"model\":{\"plateNum\":\"沪A12345\",\"videoConfig\":{\"camera_recordingtime\":3}},\"callbackId\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(PrepareTakeVideoActivity.class.getName(), opened.getComponent().getClassName());
        CarCertEntity carCert = opened.getParcelableExtra("carCert");
        assertEquals("沪A12345", carCert.getPlateNum());
        assertEquals(Integer.valueOf(3), carCert.getVideoConfig().getCamera_recordingtime());
    }

    /** Opens the page as the bridge does, films on the capture page; returns the page. */
    private PrepareTakeVideoActivity film(String videoPath) {
        VideoConfig config = new VideoConfig();
        config.setCamera_recordingtime(3);
        Intent intent = new Intent(app, PrepareTakeVideoActivity.class)
                .putExtra("carCert", new CarCertEntity("沪A12345", config, null));
        controller = Robolectric.buildActivity(PrepareTakeVideoActivity.class, intent).setup();
        PrepareTakeVideoActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.sc_ocr_video_use_confirm), ((TextView) page.findViewById(R.id.tv_confirm)).getText().toString());

        page.findViewById(R.id.btn_confirm).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(TakeVideoActivity.class.getName(), capture.intent.getComponent().getClassName());
        assertTrue(capture.intent.getStringExtra("params").contains("\"type\":\"3\""));
        shadowOf(page).getNextStartedActivity();

        shadowOf(page).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("path", videoPath));
        assertEquals(app.getString(R.string.sc_ocr_use_confirm_upload), ((TextView) page.findViewById(R.id.tv_confirm)).getText().toString());
        return page;
    }

    @Test
    public void aFilmedVehicleIsUploadedCheckedAndPasses() throws Exception {
        File video = new File(app.getFilesDir(), "vehicle.mp4");
        Files.write(video.toPath(), "ftyp-mp4 vehicle video".getBytes(StandardCharsets.UTF_8));
        PrepareTakeVideoActivity page = film(video.getPath());

        page.findViewById(R.id.btn_confirm).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_view).getVisibility());
        await(() -> shadowOf(page).peekNextStartedActivity() != null);

        Intent result = shadowOf(page).getNextStartedActivity();
        assertNotNull("the result page opened", result);
        assertEquals(CertResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("success", false));
        assertEquals("沪A12345", backend.state().extra.get("middle.verifiedPlate:" + backend.state().tokens.get(token).guid));
    }

    @Test
    public void aFailedUploadOffersARetake() throws Exception {
        PrepareTakeVideoActivity page = film(new File(app.getFilesDir(), "missing.mp4").getPath());

        page.findViewById(R.id.btn_confirm).performClick();
        await(() -> page.findViewById(R.id.iv_status_view).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_warn_msg).getVisibility());
        assertEquals(app.getString(R.string.sc_ocr_use_reconfrim), ((TextView) page.findViewById(R.id.tv_confirm)).getText().toString());
        assertEquals(null, shadowOf(page).peekNextStartedActivity());
        // the retake opens the capture page again
        page.findViewById(R.id.btn_confirm).performClick();
        assertEquals(TakeVideoActivity.class.getName(),
                shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
