package com.cytavel.facebundle.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cytavel.facebundle.AuthCallbacks;
import com.cytavel.facebundle.FaceAuthManager;
import com.cytavel.facebundle.model.AuthSuccessData;
import com.cytavel.facebundle.model.FaceAuthConfig;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.AuthActions;
import backend.BackendClient;
import backend.BackendServer;

/**
 * The app's own face recording (provider HELLO_BIO_AUTH, FaceAuthManager through FaceVerifyLauncher):
 * the recording page opens for the transaction; leaving it through the back button's retain dialog
 * ends the verification as cancelled by the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class HelloFaceVerifyActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private final String[] result = {null};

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
        Field lastClick = FaceAuthManager.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(FaceAuthManager.INSTANCE, 0L);
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 400 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The caller starts the verification; the recording page's intent that it opens. */
    private Intent startVerification(AppCompatActivity caller) throws Exception {
        JSONObject request = AuthActions.openFaceVerification(backend.state(), "HELLO_BIO_AUTH", true);
        FaceAuthManager.INSTANCE.startAuth(new FaceAuthConfig(caller, request.toString()),
                new AuthCallbacks.AuthListener2() {
                    @Override
                    public void onAuthFail(String errCode, String errMsg) {
                        result[0] = "fail " + errCode + " " + errMsg;
                    }

                    @Override
                    public void onAuthSuccess(AuthSuccessData data) {
                        result[0] = "success";
                    }
                });

        await(() -> shadowOf(caller).peekNextStartedActivity() != null);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(HelloFaceVerifyAct.class.getName(), opened.getComponent().getClassName());
        assertEquals(request.getString("transactionId"), opened.getStringExtra("request_transactionId"));
        return opened;
    }

    @Test
    public void leavingTheRecordingPageCancelsTheVerification() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Intent opened = startVerification(caller);
        HelloFaceVerifyAct page = Robolectric.buildActivity(HelloFaceVerifyAct.class, opened).create().start().get();
        page.findViewById(R.id.iv_finish_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment retain = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("showRetainVerifyDialog");
        retain.getDialog().findViewById(R.id.tv_out_verify).performClick();
        assertTrue(page.isFinishing());

        shadowOf(caller).receiveResult(opened, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        await(() -> result[0] != null);
        assertTrue(result[0], result[0].startsWith("fail -2"));
    }

    @Test
    public void aRefusedCameraAsksUnderItsTitle() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HelloFaceVerifyAct page = Robolectric.buildActivity(HelloFaceVerifyAct.class, startVerification(caller)).create().start().get();
        page.onRequestPermissionsResult(FaceVerifyConstants.INSTANCE.permissionRequestCode(),
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        TextView title = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("tag_title_text_view");
        assertEquals(page.getString(R.string.hello_auth_face_no_permission), title.getText().toString());
    }
}
