package com.cytavel.userbundle.business.setinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.cytavel.map.location.amap.AmapLocationFacade;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.start.AppStarter;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.business.setinfo.contract.SetInfoPresenter;
import com.yalantis.ucrop.UCropActivity;
import com.yanzhenjie.permission.bridge.BridgeActivity;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.MeActions;

/**
 * The profile page as the me page opens it (an explicit intent): the server's account info (name,
 * registration day, real-name state), the student entry of the user's area; no hitch module here, so
 * no hitch row. Back hands the caller no new avatar. A phone changed meanwhile reaches the page's
 * account info through its ChangeMobileReceiver. The album asks for storage; a picture picked from it and
 * cropped on the crop screen is uploaded and becomes the account's avatar at the server; back then hands
 * the caller the new avatar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SetInfoActivityTest {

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
        token = BackendClient.signIn(app, backend, "13800000062");
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private JSONObject profile() throws Exception {
        JSONObject profile = new JSONObject().put("nickName", "Rider Wu").put("createDate", 1700000000000L)
                .put("sex", 1).put("accountStatus", 0).put("certStatus", 0);
        backend.state().extra.put("me.profile." + backend.state().tokens.get(token).guid, profile);
        return profile;
    }

    private SetInfoActivity open() {
        AppCompatActivity me = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        me.startActivity(new Intent(me, SetInfoActivity.class));
        Intent intent = shadowOf(me).getNextStartedActivity();
        return Robolectric.buildActivity(SetInfoActivity.class, intent).setup().get();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsTheServersAccountAndAreaEntries() throws Exception {
        profile().put("realName", "吴骑").put("certStatus", 1);
        Location fix = new Location("gps");
        fix.setLatitude(30.27);
        fix.setLongitude(120.13);
        AMapLocation located = new AMapLocation(fix);
        located.setCityCode("0571");
        AmapLocationFacade.INSTANCE.updateLocation(located);
        MeActions.setStudentConfig(backend.state(), "0571", new JSONObject().put("title", "学生认证")
                .put("fontColor", "#FF6600").put("showValue", "去认证").put("url", "https://m.cytavel.com/student"));

        SetInfoActivity page = open();
        await(() -> "Rider Wu".equals(text(page, R.id.setinfo_nickname_tv))
                && page.findViewById(R.id.setinfo_student_ll).getVisibility() == View.VISIBLE);

        assertEquals("Rider Wu", text(page, R.id.setinfo_nickname_tv));
        assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(1700000000000L),
                text(page, R.id.setinfo_registertime_tv));
        assertEquals("Verified", text(page, R.id.setinfo_autonym_tv));
        assertEquals("学生认证", text(page, R.id.setinfo_student_title));
        assertEquals("去认证", text(page, R.id.setinfo_student_tv));
        assertEquals(View.GONE, page.findViewById(R.id.setinfo_hitch_ll).getVisibility());

        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("isUpdate", true));
    }

    @Test
    public void anUnverifiedUsersRealNameRowOpensTheStatusPage() throws Exception {
        profile();

        SetInfoActivity page = open();
        await(() -> "Rider Wu".equals(text(page, R.id.setinfo_nickname_tv)));

        assertEquals("Not verified", text(page, R.id.setinfo_autonym_tv));
        assertEquals(View.GONE, page.findViewById(R.id.setinfo_student_ll).getVisibility());
        page.findViewById(R.id.setinfo_autonym_ll).performClick();
        assertEquals(AutonymStatusActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChangedPhoneReachesTheOpenProfile() throws Exception {
        profile();
        SetInfoActivity page = open();
        await(() -> "Rider Wu".equals(text(page, R.id.setinfo_nickname_tv)));

        // as the phone change's pages send it (ChangeMobileBindPresenter, UserHybridService)
        LocalBroadcastManager.getInstance(page).sendBroadcast(
                new Intent("com.talrelia.mobile.change").putExtra("newMobile", "13900000062"));
        shadowOf(Looper.getMainLooper()).idle();

        Object presenter = field(page, SetInfoActivity.class, "presenter");
        MineInfo mineInfo = (MineInfo) field(presenter, SetInfoPresenter.class, "mineInfo");
        assertEquals("13900000062", mineInfo.getMobilePhone());
    }

    // the crop screen cuts the picture's pixels, which Robolectric's legacy bitmaps do not hold
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedAndCroppedPictureBecomesTheAvatar() throws Exception {
        profile();
        AppStarter.bindAndPermissionBridge(app);
        SetInfoActivity page = open();
        await(() -> "Rider Wu".equals(text(page, R.id.setinfo_nickname_tv)));
        File picture = new File(app.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        page.findViewById(R.id.person_headimg_rl).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo).performClick();
        // the album asks for storage first; the user allows it
        Intent[] asked = new Intent[1];
        await(() -> (asked[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(BridgeActivity.class.getName(), asked[0].getComponent().getClassName());
        BridgeActivity request = Robolectric.buildActivity(BridgeActivity.class, asked[0]).setup().get();
        ShadowActivity.PermissionsRequest storage = shadowOf(request).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, storage.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        request.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> shadowOf(page).peekNextStartedActivityForResult() != null
                && Intent.ACTION_PICK.equals(shadowOf(page).peekNextStartedActivityForResult().intent.getAction()));
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the crop screen, once its picture is loaded, crops it on the user's tap
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().visible().get();
        await(() -> cropScreen.findViewById(R.id.menu_crop) != null && cropScreen.findViewById(R.id.menu_crop).isEnabled());
        cropScreen.findViewById(R.id.menu_crop).performClick();
        await(cropScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        JSONObject profile = (JSONObject) backend.state().extra.get("me.profile." + backend.state().tokens.get(token).guid);
        String saved = page.getString(R.string.update_person_head_image_success);
        await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() instanceof TextView
                && saved.contentEquals(((TextView) ShadowToast.getLatestToast().getView()).getText()));

        page.onBackPressed();
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isUpdate", false));
        assertEquals(profile.getString("headPortrait"), shadowOf(page).getResultIntent().getStringExtra("headImgUrl"));
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
