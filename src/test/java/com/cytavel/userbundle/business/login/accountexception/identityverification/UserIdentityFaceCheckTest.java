package com.cytavel.userbundle.business.login.accountexception.identityverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.facebundle.FaceAuthManager;
import com.cytavel.facebundle.custom.FaceAuthAct;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import backend.BackendClient;
import backend.BackendServer;

/**
 * "Find account" with the server's face check on (Platform user_retrieve_face_verify_enable, which
 * the app's start fetches): the phone and the id number it is verified under are matched
 * (user.certificate.checkInfoMatch), and the face check the server opens for it
 * (user.face.authInfo) starts with its agreement page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class UserIdentityFaceCheckTest {

    private static final String PHONE = "13800000032";
    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
        backend.state().putConfig("Platform", "user_retrieve_face_verify_enable", "true");
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Test
    public void theMatchedIdNumberOpensTheFaceCheck() throws Exception {
        String guid = backend.state().tokens.get(backend.state().login(PHONE)).guid;
        backend.state().extra.put("me.profile." + guid, new JSONObject().put("nickName", "用户0032")
                .put("realName", "韩梅梅").put("personalId", "11010519491231002X").put("certStatus", 1));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
        // a fresh tap, not a repeat of another test's
        Field lastClick = FaceAuthManager.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(FaceAuthManager.INSTANCE, 0L);
        // the start's fetch of the Platform module (a value read before it ends keeps the default)
        BackendClient.awaitConfigModule("Platform");

        AppCompatActivity problems = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle data = new Bundle();
        data.putInt("key_identity_verification_type", 2);
        UserIdentityVerificationActivity.start(problems, data);
        UserIdentityVerificationActivity screen = Robolectric.buildActivity(UserIdentityVerificationActivity.class,
                shadowOf(problems).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.identity_verification_input_edt)).setText(PHONE);
        ((EditText) screen.findViewById(R.id.identity_verification_id_card_edt)).setText("11010519491231002X");
        screen.findViewById(R.id.identity_verification_next_tv).performClick();
        Intent[] started = new Intent[1];
        BackendClient.await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);

        assertNotNull("no face check opened", started[0]);
        assertEquals(FaceAuthAct.class.getName(), started[0].getComponent().getClassName());
        assertEquals("/app/face/agreement", started[0].getStringExtra("details_url"));
    }
}
