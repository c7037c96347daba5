package com.cytavel.middle.securitycenter.activity;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;

import com.cytavel.middle.securitycenter.camera.CameraController;
import com.cytavel.middle.securitycenter.entity.CarCertEntity;
import com.cytavel.middle.securitycenter.entity.VideoConfig;
import com.cytavel.middle.securitycenter.video.CameraRecorder;
import com.cytavel.middle.securitycenter.view.SCTextureView;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The vehicle video verification as the safeCenter bridge opens it (the plate and the recording
 * settings as "carCert"): the camera's preview, a recording of the set length, its playback, then
 * the upload of the video (OSS with the server's credentials) and the server's check, which ends
 * on the result page; a video that holds nothing is refused before the upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class CertVideoVerificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> pages = new ArrayList<>();
    private static BackendServer backend;
    private String token;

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
        token = BackendClient.signIn(app, backend, "13800000062");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> page : pages) {
            page.pause().stop().destroy();
        }
        // the camera and the recorder are process-wide
        CameraController.INSTANCE.releaseCamera();
        CameraController.INSTANCE.setOnFlashListener(null);
        CameraRecorder.INSTANCE.release();
    }

    /** Films the plate on the record page and confirms; returns the upload page's intent. */
    private Intent record(byte[] video) throws Exception {
        VideoConfig config = new VideoConfig();
        config.setCamera_recordingtime(1);
        config.setResult_uploadingtime(30);
        Intent intent = new Intent(app, CertVideoRecordActivity.class)
                .putExtra("carCert", new CarCertEntity("沪A12345", config, null));
        ActivityController<CertVideoRecordActivity> controller = Robolectric.buildActivity(CertVideoRecordActivity.class, intent).setup();
        pages.add(controller);
        CertVideoRecordActivity page = controller.get();
        SCTextureView preview = page.findViewById(R.id.cert_camera_textureView);
        // the system hands the view its surface
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        assertNotNull(CameraController.INSTANCE.getCamera());

        page.findViewById(R.id.cert_action_iv).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.cert_recording_count_txt).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, page.findViewById(R.id.cert_record_done_layer).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.cert_record_layer).getVisibility());

        page.findViewById(R.id.cert_record_done_confirm_txt).performClick();
        Intent upload = shadowOf(page).getNextStartedActivity();
        assertEquals(CertLoadingActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("沪A12345", upload.getStringExtra("plateNum"));
        // Robolectric's recorder writes no file: the camera's video in its place
        Files.write(new File(upload.getStringExtra("filePath")).toPath(), video);
        return upload;
    }

    private Intent upload(Intent intent) throws InterruptedException {
        ActivityController<CertLoadingActivity> controller = Robolectric.buildActivity(CertLoadingActivity.class, intent).setup();
        pages.add(controller);
        CertLoadingActivity page = controller.get();
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent result = shadowOf(page).getNextStartedActivity();
        assertNotNull("the result page opened", result);
        assertEquals(CertResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void aRecordedPlateIsUploadedCheckedAndPasses() throws Exception {
        Intent result = upload(record("ftyp-mp4 plate video".getBytes(StandardCharsets.UTF_8)));
        assertEquals("1001", result.getStringExtra("code"));
        assertTrue(result.getBooleanExtra("success", false));
        assertEquals("沪A12345", backend.state().extra.get("middle.verifiedPlate:" + backend.state().tokens.get(token).guid));
    }

    @Test
    public void aVideoThatHoldsNothingIsRefused() throws Exception {
        Intent result = upload(record(new byte[0]));
        assertFalse(result.getBooleanExtra("success", true));
        // the OSS client refuses an empty file: nothing reaches the server's check
        assertEquals("998", result.getStringExtra("code"));
        assertEquals(app.getString(R.string.sc_cert_upload_oss_failed), result.getStringExtra("title"));
    }
}
