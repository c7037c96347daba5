package com.cytavel.userbundle.business.securitypsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.securitypsw.modify.ModifyUserSecurityPSWActivity;
import com.cytavel.userbundle.business.securitypsw.retrieve.RetrievePasswordActivity;
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity;
import com.cytavel.userbundle.business.setting.setpassword.SelectSetPassWordTypeActivity;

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
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.LoginActions;
import backend.MeActions;

/**
 * The security password from the password settings: an account without one sees "set" there and
 * sets one; an account that has one sees "change", and the change goes through only with the right
 * old password (user.security.save and .update, the passwords sent by the security kit as encrypted
 * digests); a forgotten one is reset from the change page with the code sent to the phone
 * (user.security.forgetPassWord), where a password that meets the rules clears the rule's error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class ModifyUserSecurityPSWActivityTest {

    private static final String PHONE = "13800000071";
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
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

    private static String digest(String password) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 400 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The text of the last toast (the app's toasts show their text in their own view while it is in front). */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void submit(Activity page, String oldPassword, String newPassword) throws InterruptedException {
        ((EditText) page.findViewById(R.id.oldPswEdt)).setText(oldPassword);
        ((EditText) page.findViewById(R.id.newPswEdt)).setText(newPassword);
        // the page drops taps within 300 ms of the last (wall clock)
        Thread.sleep(350);
        page.findViewById(R.id.confirmTv).performClick();
    }

    @Test
    public void aPasswordIsSetFromTheSettingsWhenThereIsNone() throws Exception {
        String guid = backend.state().tokens.get(token).guid;
        backend.state().extra.remove("me.securityPsw." + guid);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SelectSetPassWordTypeActivity.launch(host, null);
        SelectSetPassWordTypeActivity settings = Robolectric.buildActivity(SelectSetPassWordTypeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView entry = settings.findViewById(R.id.securityPSWTv);
        await(() -> entry.getText().length() > 0);
        assertEquals(settings.getString(R.string.item_set_account_security_password), entry.getText().toString());

        settings.findViewById(R.id.securityPSWLl).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetUserSecurityPSWActivity.class.getName(), opened.getComponent().getClassName());
        SetUserSecurityPSWActivity page = Robolectric.buildActivity(SetUserSecurityPSWActivity.class, opened).setup().get();
        ((EditText) page.findViewById(R.id.pswEdt)).setText("abc12345");
        // the page drops taps within 300 ms of the last (wall clock)
        Thread.sleep(350);
        page.findViewById(R.id.confirmTv).performClick();
        await(() -> MeActions.securityPsw(backend.state(), guid) != null);
        assertEquals(digest("abc12345"), MeActions.securityPsw(backend.state(), guid));
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldOne() throws Exception {
        String guid = backend.state().tokens.get(token).guid;
        backend.state().extra.put("me.securityPsw." + guid, digest("abc12345"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SelectSetPassWordTypeActivity.launch(host, null);
        SelectSetPassWordTypeActivity settings = Robolectric.buildActivity(SelectSetPassWordTypeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView entry = settings.findViewById(R.id.securityPSWTv);
        await(() -> entry.getText().length() > 0);
        assertEquals(settings.getString(R.string.item_modify_account_security_password), entry.getText().toString());

        settings.findViewById(R.id.securityPSWLl).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(ModifyUserSecurityPSWActivity.class.getName(), opened.getComponent().getClassName());
        ModifyUserSecurityPSWActivity page = Robolectric.buildActivity(ModifyUserSecurityPSWActivity.class, opened)
                .setup().get();

        submit(page, "abc99999", "xyz12345");
        await(() -> "原密码错误".equals(latestToast()));
        assertEquals("原密码错误", latestToast());
        assertFalse(page.isFinishing());
        assertEquals(digest("abc12345"), MeActions.securityPsw(backend.state(), guid));

        submit(page, "abc12345", "xyz12345");
        await(page::isFinishing);
        assertTrue("the page closes once changed", page.isFinishing());
        assertEquals(digest("xyz12345"), MeActions.securityPsw(backend.state(), guid));
    }

    @Test
    public void aValidPasswordClearsTheRetrievalPagesError() {
        RetrievePasswordActivity page = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        EditText password = page.findViewById(R.id.passWordEdt);
        View error = page.findViewById(R.id.newInputErrorTv);

        password.setText("abc");
        assertEquals(View.VISIBLE, error.getVisibility());
        password.setText("abc12345");
        assertNotEquals(View.VISIBLE, error.getVisibility());
    }

    /** A tap as a user makes it: the retrieval page drops taps within half a second of the last. */
    private static void tap(Activity page, int id) throws InterruptedException {
        Thread.sleep(600);
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToThePhone() throws Exception {
        String guid = backend.state().tokens.get(token).guid;
        backend.state().extra.put("me.securityPsw." + guid, digest("abc12345"));
        ModifyUserSecurityPSWActivity modify = Robolectric.buildActivity(ModifyUserSecurityPSWActivity.class).setup().get();
        modify.findViewById(R.id.retrievePassword).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(modify).getNextStartedActivityForResult();
        assertEquals(RetrievePasswordActivity.class.getName(), opened.intent.getComponent().getClassName());
        RetrievePasswordActivity page = Robolectric.buildActivity(RetrievePasswordActivity.class, opened.intent)
                .setup().get();

        ((EditText) page.findViewById(R.id.mobilePhoneEdt)).setText(PHONE);
        tap(page, R.id.mobileCodeTv);
        await(() -> LoginActions.sentCode(backend.state(), PHONE) != null);
        String code = LoginActions.sentCode(backend.state(), PHONE);
        ((EditText) page.findViewById(R.id.mobileCodeEdt)).setText(code);
        ((EditText) page.findViewById(R.id.passWordEdt)).setText("new12345");
        assertTrue("the form takes the code sent", page.findViewById(R.id.confirmTv).isEnabled());
        tap(page, R.id.confirmTv);
        await(page::isFinishing);

        assertEquals(digest("new12345"), MeActions.securityPsw(backend.state(), guid));
        assertEquals(100, shadowOf(page).getResultCode());
        // the change page closes with the retrieval's answer
        shadowOf(modify).receiveResult(opened.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(modify.isFinishing());
    }

    @Test
    public void confirmWaitsForTheAnswerAndServesAgainAfterARefusal() throws Exception {
        backend.state().extra.put("me.securityPsw." + backend.state().tokens.get(token).guid, digest("abc12345"));
        ModifyUserSecurityPSWActivity page = Robolectric.buildActivity(ModifyUserSecurityPSWActivity.class).setup().get();
        submit(page, "abc99999", "xyz12345");
        assertFalse(page.findViewById(R.id.confirmTv).isEnabled());
        await(() -> "原密码错误".equals(latestToast()));
        assertTrue(page.findViewById(R.id.confirmTv).isEnabled());
    }
}
