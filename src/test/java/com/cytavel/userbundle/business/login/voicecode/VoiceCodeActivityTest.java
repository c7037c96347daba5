package com.cytavel.userbundle.business.login.voicecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.login.VerificationCodeActivity;
import com.cytavel.userbundle.remote.service.account.AccountService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.LoginActions;

/**
 * The voice-code page as the SMS-code page opens it ("didn't get the code"): a call reads a new code
 * out to the phone (user.account.sendVoiceCode), and that code, typed in, signs the user in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class VoiceCodeActivityTest {

    private static final String PHONE = "13800000041";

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
    public void theCodeReadOutOnTheCallSignsTheUserIn() throws Exception {
        // the login page sends the SMS code and opens the code page
        AppCompatActivity loginPage = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VerificationCodeActivity.start(loginPage, PHONE, 3);
        Intent codePageIntent = shadowOf(loginPage).getNextStartedActivity();
        VerificationCodeActivity codePage = Robolectric.buildActivity(VerificationCodeActivity.class, codePageIntent)
                .setup().get();
        codePage.findViewById(R.id.verification_voice_tv).performClick();
        Intent intent = shadowOf(codePage).getNextStartedActivity();
        assertEquals(VoiceCodeActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<VoiceCodeActivity> controller = Robolectric.buildActivity(VoiceCodeActivity.class, intent).setup();
        VoiceCodeActivity voice = controller.get();
        await(() -> LoginActions.sentCode(backend.state(), PHONE) != null);
        String code = LoginActions.sentCode(backend.state(), PHONE);
        assertNotNull("no call to " + PHONE, code);

        ViewGroup input = voice.findViewById(R.id.captcha_input_edittext_group);
        ((EditText) input.getChildAt(0)).setText(code);
        await(() -> new AccountService().isLogin());

        assertTrue("not signed in", new AccountService().isLogin());
        String token = UserDbHelper.getInstance().getUserInfo().getToken();
        assertEquals(PHONE, backend.state().tokens.get(token).phone);
        // the countdown's scheduler stops with the page
        controller.pause().stop().destroy();
    }
}
