package com.cytavel.userbundle.business.confirmphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;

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
import org.robolectric.shadows.ShadowToast;

import backend.BackendClient;
import backend.BackendServer;
import backend.LoginActions;

/**
 * The confirm-phone screen as the Alipay sign-in opens it (answer 7001, the LoginInfo in the extras):
 * the account's own number, confirmed with the code sent to it, is kept and the screen closes; a
 * wrong code is refused with the server's message and the screen stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class UserConfirmPhoneActivityTest {

    private static final String PHONE = "13800000021";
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
        token = BackendClient.signIn(app, backend, PHONE);
    }

    private UserConfirmPhoneActivity open() {
        LoginInfo info = new LoginInfo();
        info.setToken(token);
        info.setMobile(PHONE);
        info.setAliMobile("13900000021");
        AppCompatActivity login = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putSerializable("LoginInfo", info);
        UserConfirmPhoneActivity.start(login, bundle);
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(UserConfirmPhoneActivity.class, intent).setup().get();
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private void confirmWith(UserConfirmPhoneActivity screen, boolean rightCode) throws Exception {
        assertEquals(PHONE, ((EditText) screen.findViewById(R.id.confirm_phone_edt)).getText().toString());
        screen.findViewById(R.id.confirm_get_code_tv).performClick();
        BackendClient.await(() -> LoginActions.sentCode(backend.state(), PHONE) != null);
        String code = LoginActions.sentCode(backend.state(), PHONE);
        if (!rightCode) {
            code = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
        }
        ((EditText) screen.findViewById(R.id.confirm_code_edt)).setText(code);
        // a tap as the user makes it: the page drops taps that come within half a second of the last
        Thread.sleep(600);
        screen.findViewById(R.id.confirm_submit_tv).performClick();
    }

    @Test
    public void theAccountsNumberConfirmedWithItsCodeIsKept() throws Exception {
        UserConfirmPhoneActivity screen = open();

        confirmWith(screen, true);
        BackendClient.await(screen::isFinishing);

        assertTrue(screen.isFinishing());
        String guid = backend.state().tokens.get(token).guid;
        assertTrue(((JSONObject) backend.state().extra.get("me.profile." + guid)).getBoolean("mobileConfirmed"));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheScreenStays() throws Exception {
        UserConfirmPhoneActivity screen = open();

        confirmWith(screen, false);
        BackendClient.await(() -> "验证码错误".equals(latestToast()));

        assertEquals("验证码错误", latestToast());
        assertFalse(screen.isFinishing());
    }
}
