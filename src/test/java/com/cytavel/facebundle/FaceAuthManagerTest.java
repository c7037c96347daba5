package com.cytavel.facebundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.facebundle.custom.FaceAuthAct;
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

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.AuthActions;
import backend.BackendClient;
import backend.BackendServer;

/**
 * Face verification through FaceAuthManager against the backend stand-in: the agreement page
 * first, then the provider, whose SDK stand-in ends as a user who left; the outcome is reported
 * to the server and to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class FaceAuthManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private AppCompatActivity activity;
    private final String[] result = {null};

    private final AuthCallbacks.AuthListener2 listener = new AuthCallbacks.AuthListener2() {
        @Override
        public void onAuthFail(String errCode, String errMsg) {
            result[0] = "fail " + errCode + " " + errMsg;
        }

        @Override
        public void onAuthSuccess(AuthSuccessData data) {
            result[0] = "success";
        }
    };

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
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Each test is a fresh tap, not a repeat of the previous test's.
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

    @Test
    public void agreementThenTencentVerificationLeftByTheUser() throws Exception {
        JSONObject request = AuthActions.openFaceVerification(backend.state(), "TENCENT", false);
        String transactionId = request.getString("transactionId");
        FaceAuthManager.INSTANCE.startAuth(new FaceAuthConfig(activity, request.toString()), listener);

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent agreementPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceAuthAct.class.getName(), agreementPage.getComponent().getClassName());
        assertEquals("/app/face/agreement", agreementPage.getStringExtra("details_url"));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FaceAuthAct page = Robolectric.buildActivity(FaceAuthAct.class, agreementPage).setup().get();
        page.findViewById(R.id.iv_choose).performClick();
        page.findViewById(R.id.tv_begin_verify).performClick();

        await(() -> result[0] != null);
        assertTrue(page.isFinishing());
        assertEquals("fail 41000 用户取消", result[0]);
        AuthActions.FaceVerification verification = AuthActions.faceVerification(backend.state(), transactionId);
        assertTrue(verification.agreementSigned);
        await(() -> verification.failure != null);
        assertEquals(Integer.valueOf(2), verification.authStatus);
        assertTrue(verification.failure, verification.failure.startsWith("41000"));
    }

    @Test
    public void agreementNotTickedShowsTheRulesInstead() throws Exception {
        JSONObject request = AuthActions.openFaceVerification(backend.state(), "TENCENT", false);
        FaceAuthManager.INSTANCE.startAuth(new FaceAuthConfig(activity, request.toString()), listener);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        FaceAuthAct page = Robolectric.buildActivity(FaceAuthAct.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        page.findViewById(R.id.tv_begin_verify).performClick();
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.rl_face_server_rule_tips).getVisibility());
        // Refusing the rules cancels the verification.
        page.findViewById(R.id.tv_disagree_rule).performClick();
        await(() -> result[0] != null);
        assertEquals("fail null 取消人脸识别", result[0]);
    }

    @Test
    public void aliyunOutcomeIsJudgedByTheServerAndARepeatTapIsRefused() throws Exception {
        JSONObject request = AuthActions.openFaceVerification(backend.state(), "ALI_ANT", true);
        FaceAuthManager.INSTANCE.initSdk(app, "licence");
        FaceAuthManager.INSTANCE.startAuth(new FaceAuthConfig(activity, request.toString()), listener);
        String[] repeat = {null};
        FaceAuthManager.INSTANCE.startAuth(new FaceAuthConfig(activity, request.toString()), new AuthCallbacks.AuthListener2() {
            @Override
            public void onAuthFail(String errCode, String errMsg) {
                repeat[0] = errMsg;
            }

            @Override
            public void onAuthSuccess(AuthSuccessData data) {
                repeat[0] = "success";
            }
        });
        assertEquals("请勿频繁点击", repeat[0]);

        await(() -> result[0] != null);
        assertEquals("fail 0 认证失败请重试", result[0]);
        AuthActions.FaceVerification verification =
                AuthActions.faceVerification(backend.state(), request.getString("transactionId"));
        assertNotNull(verification.certifyId);
        assertEquals(Integer.valueOf(2), verification.authStatus);
        assertTrue(verification.failure, verification.failure.startsWith("1003"));
    }
}
