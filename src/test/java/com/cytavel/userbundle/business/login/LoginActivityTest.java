package com.cytavel.userbundle.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity;
import com.cytavel.userbundle.remote.service.account.AccountService;
import com.cytavel.userbundle.widget.SplitNumberEditText;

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
 * Sign-in as the app opens it (/user/login): the SMS-code page takes the phone number, the code
 * the server sent opens the session, and the app counts as signed in with the server's token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class LoginActivityTest {

    private static final String PHONE = "13800000021";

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
    public void thePhoneAndTheSentCodeSignTheUserIn() throws Exception {
        ServiceRouter.navigate(app, "/user/login");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the SMS-code page: the number, the protocol ticked, "get code"
        ((SplitNumberEditText) login.findViewById(R.id.mobilePhoneEdt)).setText(PHONE);
        BackendClient.tap(login.findViewById(R.id.protocolRl));
        BackendClient.tap(login.findViewById(R.id.loginTv));
        await(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent codePage = shadowOf(login).getNextStartedActivity();
        assertNotNull("no code page opened", codePage);
        assertEquals(VerificationCodeActivity.class.getName(), codePage.getComponent().getClassName());
        String code = LoginActions.sentCode(backend.state(), PHONE);
        assertNotNull("no code sent to " + PHONE, code);

        VerificationCodeActivity verification = Robolectric.buildActivity(VerificationCodeActivity.class, codePage).setup().get();
        ((EditText) verification.findViewById(R.id.verification_code_edt)).setText(code);
        await(() -> new AccountService().isLogin());

        assertTrue("not signed in", new AccountService().isLogin());
        String token = UserDbHelper.getInstance().getUserInfo().getToken();
        assertEquals(PHONE, backend.state().tokens.get(token).phone);
    }

    @Test
    public void problemsSigningInOpensTheServersListAndItsFindAccountRow() throws Exception {
        ServiceRouter.navigate(app, "/user/login");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // signed out; this app's user-module settings hide the entry (UserModuleInitializer), its click is the page's own
        BackendClient.tap(login.findViewById(R.id.tv_login_problems));
        await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull("no list popped up", popup);
        ListView problems = popup.getContentView().findViewById(R.id.problem_lv);
        problems.measure(0, 0);
        problems.layout(0, 0, 320, 2000);
        TextView findAccount = problems.getChildAt(0).findViewById(R.id.tv_login_problem);
        assertEquals("找回账号", findAccount.getText().toString());

        problems.getChildAt(0).findViewById(R.id.rl_problem_item).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertNotNull("the row opened no page", page);
        assertEquals(UserIdentityVerificationActivity.class.getName(), page.getComponent().getClassName());
    }
}
