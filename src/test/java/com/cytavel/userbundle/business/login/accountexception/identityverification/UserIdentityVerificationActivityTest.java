package com.cytavel.userbundle.business.login.accountexception.identityverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.identityverify.activity.IdentityVerifyActivity;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;

/**
 * "Find account" of the sign-in's problem list (type 2, as ProblemAdapter opens it): the phone and id
 * number go to the identity check (user.auth.verification), whose page opens with the server's
 * token; a phone that is not 11 characters is held back with its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class UserIdentityVerificationActivityTest {

    private static final String PHONE = "13800000031";
    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private AppCompatActivity problems;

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
        backend.state().login(PHONE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
    }

    private UserIdentityVerificationActivity open() {
        problems = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle data = new Bundle();
        data.putInt("key_identity_verification_type", 2);
        UserIdentityVerificationActivity.start(problems, data);
        Intent intent = shadowOf(problems).getNextStartedActivity();
        return Robolectric.buildActivity(UserIdentityVerificationActivity.class, intent).setup().get();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private void next(UserIdentityVerificationActivity screen, String phone) {
        ((EditText) screen.findViewById(R.id.identity_verification_input_edt)).setText(phone);
        ((EditText) screen.findViewById(R.id.identity_verification_id_card_edt)).setText("11010519491231002X");
        screen.findViewById(R.id.identity_verification_next_tv).performClick();
    }

    @Test
    public void thePhoneAndIdNumberOpenTheIdentityCheck() throws Exception {
        UserIdentityVerificationActivity screen = open();
        Intent[] started = new Intent[1];

        next(screen, PHONE);
        await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);

        assertEquals(IdentityVerifyActivity.class.getName(), started[0].getComponent().getClassName());
        String url = started[0].getStringExtra("url");
        assertTrue(url, url.startsWith(backend.url() + "/identity/verify?token="));
    }

    @Test
    public void aPhoneOfTheWrongLengthIsHeldBack() throws Exception {
        UserIdentityVerificationActivity screen = open();

        next(screen, "1380000003");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.msg_phone_invalid), latestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
