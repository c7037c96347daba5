package com.cytavel.userbundle.business.certificatephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.certificatephone.camera.CameraHelper;
import com.cytavel.userbundle.business.certificatedoublelangphone.CertificateDoubleLangPhotoActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The id card photos page as the real-name status page's photo row opens it for a verified user:
 * the masked identity from the server, a photo of each side picked from the album, both uploaded
 * and read by the server (user.idPhoto.newOcr), whose reading goes to the confirmation page. The
 * bilingual card's page (opened by the photos page's help): its two sides read, then confirmed with
 * the account (user.idPhoto.confirm), and the page closes with the result. The camera for a side
 * (the photos page's popup): the preview frame taken is cropped to the card and handed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class CertificatePhotoTest {

    private final Application app = RuntimeEnvironment.getApplication();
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
        token = BackendClient.signIn(app, backend, "13800000064");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        backend.state().extra.put("me.profile." + backend.state().tokens.get(token).guid,
                new JSONObject().put("nickName", "Li").put("createDate", 1700000000000L).put("sex", 0)
                        .put("accountStatus", 0).put("certStatus", 1).put("realName", "李雷")
                        .put("personalId", "11010519491231002X"));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The status page as the user module starts it; its photo row opens the photos page. */
    private CertificatePhotoActivity openPhotos() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AutonymStatusActivity.start(home, null);
        AutonymStatusActivity status = Robolectric.buildActivity(AutonymStatusActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        TextView name = status.findViewById(R.id.identity_name_tv);
        await(() -> "*雷".contentEquals(name.getText()));
        status.findViewById(R.id.phone_info_rl).performClick();
        Intent photos = shadowOf(status).getNextStartedActivity();
        assertEquals(CertificatePhotoActivity.class.getName(), photos.getComponent().getClassName());
        return Robolectric.buildActivity(CertificatePhotoActivity.class, photos).setup().get();
    }

    /** A card side tapped, the album chosen in the popup, and a picture picked there. */
    private void pick(Activity page, int side, String name) throws Exception {
        File picture = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        page.findViewById(side).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo).performClick();
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void bothSidesAreReadByTheServerAndGoToTheConfirmation() throws Exception {
        CertificatePhotoActivity page = openPhotos();
        await(() -> "*雷".contentEquals(((TextView) page.findViewById(R.id.upload_click_mid)).getText()));
        TextView confirm = page.findViewById(R.id.autonym_confirm_tv);

        pick(page, R.id.id_card_people, "front.jpg");
        assertFalse(confirm.isEnabled());
        pick(page, R.id.id_card_nation, "back.jpg");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        Intent[] next = new Intent[1];
        await(() -> {
            // the page's starts so far (the album picks among them) come first: the confirmation is asked for with code 3
            for (ShadowActivity.IntentForResult started; (started = shadowOf(page).getNextStartedActivityForResult()) != null; ) {
                if (started.requestCode == 3) {
                    next[0] = started.intent;
                }
            }
            return next[0] != null;
        });

        assertEquals(CertificateResultReconfirmActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("李雷", next[0].getStringExtra("userName"));
        assertEquals("11010519491231002X", next[0].getStringExtra("cardId"));
    }

    @Test
    public void aBilingualCardIsReadThenConfirmedWithTheAccount() throws Exception {
        AppCompatActivity photos = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle identity = new Bundle();
        identity.putString("realName", "*雷");
        identity.putString("personalId", "1****************X");
        // as the photos page's bilingual help opens it (its caller's identity, masked)
        CertificateDoubleLangPhotoActivity.start(photos, identity);
        ShadowActivity.IntentForResult opened = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(1001, opened.requestCode);
        CertificateDoubleLangPhotoActivity page = Robolectric.buildActivity(CertificateDoubleLangPhotoActivity.class,
                opened.intent).setup().get();
        assertEquals("*雷", ((TextView) page.findViewById(R.id.upload_click_mid)).getText().toString());

        pick(page, R.id.id_card_people, "front.jpg");
        pick(page, R.id.id_card_nation, "back.jpg");
        page.findViewById(R.id.autonym_confirm_tv).performClick();
        View next = page.findViewById(R.id.next_tv);
        await(() -> next.getVisibility() == View.VISIBLE);
        next.performClick();
        View ok = page.findViewById(R.id.ok_tv);
        await(() -> ok.getVisibility() == View.VISIBLE);
        ok.performClick();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        JSONObject profile = (JSONObject) backend.state().extra.get("me.profile." + backend.state().tokens.get(token).guid);
        assertEquals(2, profile.getJSONArray("idPhoto").length());
    }

    @Test
    @Config(shadows = {ShadowNativeKeys.class, ShadowYuvJpeg.class})
    public void aSideShotWithTheCameraIsCroppedAndHandedBack() throws Exception {
        CertificatePhotoActivity photos = openPhotos();
        photos.findViewById(R.id.id_card_people).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(17, opened.requestCode);
        UserBackCameraActivity camera = Robolectric.buildActivity(UserBackCameraActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) camera.findViewById(R.id.view_camera_crop_title)).getText().toString().contains("人像面"));

        camera.findViewById(R.id.iv_camera_take).performClick();
        // the camera's next preview frame (NV21) is the shot
        shadowOf(CameraHelper.getCamera()).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        View result = camera.findViewById(R.id.ll_camera_result);
        await(() -> result.getVisibility() == View.VISIBLE);
        // the screen takes no second tap within 300 ms (of the wall clock)
        Thread.sleep(400);
        camera.findViewById(R.id.iv_camera_result_ok).performClick();

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent shot = shadowOf(camera).getResultIntent();
        assertTrue(new File(UserBackCameraActivity.getImagePath(shot)).length() > 0);
        shadowOf(photos).receiveResult(opened.intent, Activity.RESULT_OK, shot);
        assertEquals(View.VISIBLE, photos.findViewById(R.id.id_picture_camera_edit).getVisibility());
    }
}
