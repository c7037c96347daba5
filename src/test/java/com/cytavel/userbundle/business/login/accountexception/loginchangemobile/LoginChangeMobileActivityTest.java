package com.cytavel.userbundle.business.login.accountexception.loginchangemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.dbbundle.helper.UserDbHelper;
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

import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.LoginActions;

/**
 * The account retrieval's new number, the page opened as the identity check opens it once passed
 * (the check's token, change type 1): the new number gets its code from the server, and the code
 * binds it to the account (user.retrieve.rebindMobile) and signs the user in, closing the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class LoginChangeMobileActivityTest {

    private static final String OLD_PHONE = "13800000071";
    private static final String NEW_PHONE = "13900000072";

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String guid;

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
        String oldSession = backend.state().login(OLD_PHONE);
        guid = backend.state().tokens.get(oldSession).guid;
        // the passed identity check, as user.auth.verification keeps it
        backend.state().extra.put("me.authVerification.check-1", guid);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 400 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** A tap as a user makes it: the page drops taps that come soon after the last. */
    private static void tap(Activity screen, int id) throws InterruptedException {
        Thread.sleep(600);
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNewNumbersCodeBindsItAndSignsIn() throws Exception {
        AppCompatActivity check = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("key_login_change_mobile_verification_auth_token", "check-1");
        bundle.putInt("key_login_change_mobile_change_type", 1);
        bundle.putString("key_login_change_mobile_user_phone", OLD_PHONE);
        bundle.putString("key_login_change_mobile_encrypt_uid", guid);
        bundle.putInt("key_login_change_mobile_login_type", 1);
        LoginChangeMobileActivity.start(check, bundle);
        Intent intent = shadowOf(check).getNextStartedActivity();
        assertEquals(LoginChangeMobileActivity.class.getName(), intent.getComponent().getClassName());
        LoginChangeMobileActivity page = Robolectric.buildActivity(LoginChangeMobileActivity.class, intent).setup().get();

        ((EditText) page.findViewById(R.id.mobilePhoneEdt)).setText(NEW_PHONE);
        tap(page, R.id.mobileCodeTv);
        await(() -> LoginActions.sentCode(backend.state(), NEW_PHONE) != null);
        String code = LoginActions.sentCode(backend.state(), NEW_PHONE);
        assertNotNull("no code sent to " + NEW_PHONE, code);

        ((EditText) page.findViewById(R.id.mobileCodeEdt)).setText(code);
        assertTrue(page.findViewById(R.id.confirmTv).isEnabled());
        tap(page, R.id.confirmTv);
        await(page::isFinishing);

        assertTrue(page.isFinishing());
        String token = UserDbHelper.getInstance().getUserInfo().getToken();
        assertEquals(NEW_PHONE, backend.state().tokens.get(token).phone);
        assertEquals(guid, backend.state().tokens.get(token).guid);
    }
}
