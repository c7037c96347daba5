package com.cytavel.userbundle.business.login.wechatlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.login.VerificationCodeActivity;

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

import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.LoginActions;

/**
 * The phone binding after an Alipay sign-in, the page opened as AllLoginPresenter opens it (the
 * account's encryptUid, the Alipay user token, from 9): the typed number gets its code from the
 * server (user.account.sendCodeV3) and the code page opens for the result with the number and the
 * sign-in's tokens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class ThirdBindPhoneActivityTest {

    private static final String PHONE = "13800000081";

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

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

    @Test
    public void theTypedNumberGetsItsCodeAndTheCodePageOpens() throws Exception {
        AppCompatActivity signIn = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("encryptUid", "uid-81");
        bundle.putInt("from", 9);
        bundle.putString("aliPayUserInfoToken", "ali-token-81");
        ThirdBindPhoneActivity.start(signIn, bundle);
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        assertEquals(ThirdBindPhoneActivity.class.getName(), intent.getComponent().getClassName());
        ThirdBindPhoneActivity page = Robolectric.buildActivity(ThirdBindPhoneActivity.class, intent).setup().get();

        ((EditText) page.findViewById(R.id.mobile_phone_edt)).setText(PHONE);
        Thread.sleep(600);
        page.findViewById(R.id.normal_bind_tv).performClick();
        await(() -> shadowOf(page).peekNextStartedActivity() != null);

        assertNotNull("no code sent to " + PHONE, LoginActions.sentCode(backend.state(), PHONE));
        // the started activities for a result, this page's own start among them
        ShadowActivity.IntentForResult codePage;
        do {
            codePage = shadowOf(page).getNextStartedActivityForResult();
        } while (codePage != null && codePage.requestCode != 50007);
        assertNotNull("no code page opened", codePage);
        assertEquals(VerificationCodeActivity.class.getName(), codePage.intent.getComponent().getClassName());
        Bundle extras = codePage.intent.getBundleExtra("bundle");
        assertEquals(PHONE, extras.getString("phone"));
        assertEquals("uid-81", extras.getString("encryptUid"));
        assertEquals("ali-token-81", extras.getString("aliPayUserInfoToken"));
        assertEquals(9, extras.getInt("from"));
    }
}
