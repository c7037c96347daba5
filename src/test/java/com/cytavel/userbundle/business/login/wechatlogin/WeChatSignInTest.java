package com.cytavel.userbundle.business.login.wechatlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.login.VerificationCodeActivity;
import com.cytavel.userbundle.remote.service.account.AccountService;
import com.cytavel.wxapi.WXEntryActivity;
import com.cytavel.wxapi.WeChatDevice;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Objects;
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.LoginActions;

/**
 * The WeChat sign-in from the sign-in page (/user/login, protocol ticked, WeChat installed, its entry
 * tapped), WeChat answering at the app's WXEntryActivity with its code for a WeChat user: a user the
 * server does not know goes to the bind page, gets the code for the typed number and types it on the
 * code page (a wrong code is refused there), and is signed in with that number, which the server's
 * WeChat account now holds; the same WeChat user is then signed in at once. A WeChat account the
 * server holds without a phone gets the typed number bound on the code page and is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class WeChatSignInTest {

    private static final String PHONE = "13800000541";
    private static final String WECHAT_USER = "wechat-user-54";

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

    /** The sign-in page's WeChat entry tapped and WeChat's answer: the sign-in granted with its code for [wechatUser]. */
    private LoginActivity signInWithWeChat(String wechatUser) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
        WeChatDevice.install(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        ServiceRouter.navigate(app, "/user/login");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BackendClient.tap(login.findViewById(R.id.protocolRl));
        BackendClient.tap(login.findViewById(R.id.login_we_chat_iv));
        BackendClient.await(() -> !WeChatDevice.providerRequests.isEmpty());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = LoginActions.weChatAuthCode(backend.state(), wechatUser);
        WeChatDevice.answer(WXEntryActivity.class, resp);
        return login;
    }

    /** The next screen of [screen]'s class that [from] started (for a result or not), waited for. */
    private static ShadowActivity.IntentForResult started(Activity from, Class<?> screen) throws Exception {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        BackendClient.await(() -> {
            for (ShadowActivity.IntentForResult next; found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                found[0] = next.intent.getComponent() != null && screen.getName().equals(next.intent.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        assertNotNull("no " + screen.getSimpleName() + " opened", found[0]);
        return found[0];
    }

    /** The bind page the sign-in opened: [phone] typed, its code sent, and the code page it opens for the result. */
    private static VerificationCodeActivity bindPageSendsCode(LoginActivity login, String phone) throws Exception {
        ThirdBindPhoneActivity bind = Robolectric.buildActivity(ThirdBindPhoneActivity.class,
                started(login, ThirdBindPhoneActivity.class).intent).setup().get();
        ((EditText) bind.findViewById(R.id.mobile_phone_edt)).setText(phone);
        BackendClient.tap(bind.findViewById(R.id.normal_bind_tv));
        ShadowActivity.IntentForResult opened = started(bind, VerificationCodeActivity.class);
        assertEquals(50007, opened.requestCode);
        return Robolectric.buildActivity(VerificationCodeActivity.class, opened.intent).setup().get();
    }

    @Test
    public void aNewWeChatUserBindsTheTypedNumberAndIsThenSignedInAtOnce() throws Exception {
        LoginActivity login = signInWithWeChat(WECHAT_USER);
        VerificationCodeActivity codePage = bindPageSendsCode(login, PHONE);
        assertEquals("138****0541", ((TextView) codePage.findViewById(R.id.verification_phone_tv)).getText().toString());

        String code = LoginActions.sentCode(backend.state(), PHONE);
        EditText codeEdt = codePage.findViewById(R.id.verification_code_edt);
        codeEdt.setText(code.equals("0000") ? "1111" : "0000");
        TextView hint = codePage.findViewById(R.id.verification_hint_tv);
        BackendClient.await(() -> hint.getText().length() > 0);
        assertEquals("验证码错误", hint.getText().toString());
        assertFalse(new AccountService().isLogin());

        codeEdt.setText(code);
        BackendClient.await(() -> new AccountService().isLogin());
        assertTrue(new AccountService().isLogin());
        assertEquals(Activity.RESULT_OK, shadowOf(codePage).getResultCode());
        assertEquals(PHONE, UserDbHelper.getInstance().getUserInfo().getMobile());
        assertEquals(PHONE, LoginActions.weChatAccount(backend.state(), WECHAT_USER).phone);
        // the flow's end closes the sign-in page with the bind and code pages
        BackendClient.await(login::isFinishing);
        assertTrue(login.isFinishing());

        String token = UserDbHelper.getInstance().getUserInfo().getToken();
        LoginActivity again = signInWithWeChat(WECHAT_USER);
        // signed in anew: the old session is signed out first, then the new one stored
        BooleanSupplier signedInAgain = () -> new AccountService().isLogin()
                && !Objects.equals(token, UserDbHelper.getInstance().getUserInfo().getToken());
        BackendClient.await(signedInAgain);
        assertTrue(signedInAgain.getAsBoolean());
        assertEquals(PHONE, UserDbHelper.getInstance().getUserInfo().getMobile());
        for (ShadowActivity.IntentForResult next; (next = shadowOf(again).getNextStartedActivityForResult()) != null; ) {
            assertFalse(ThirdBindPhoneActivity.class.getName().equals(next.intent.getComponent().getClassName()));
        }
        // the request to WeChat named the app's WeChat app id
        assertTrue(WeChatDevice.providerRequests.toString(), WeChatDevice.providerRequests.toString().contains("YOUR_WX_APP_ID"));
    }

    @Test
    public void aWeChatAccountWithoutAPhoneGetsTheTypedNumberBound() throws Exception {
        LoginActions.weChatAccountWithoutPhone(backend.state(), "wechat-user-54b");
        String guid = LoginActions.weChatAccount(backend.state(), "wechat-user-54b").guid;
        LoginActivity login = signInWithWeChat("wechat-user-54b");
        VerificationCodeActivity codePage = bindPageSendsCode(login, "13800000542");
        ((EditText) codePage.findViewById(R.id.verification_code_edt)).setText(LoginActions.sentCode(backend.state(), "13800000542"));
        BackendClient.await(() -> new AccountService().isLogin());
        assertEquals(Activity.RESULT_OK, shadowOf(codePage).getResultCode());
        assertEquals("13800000542", UserDbHelper.getInstance().getUserInfo().getMobile());
        assertEquals(guid, UserDbHelper.getInstance().getUserInfo().getGuid());
        assertEquals("13800000542", LoginActions.weChatAccount(backend.state(), "wechat-user-54b").phone);
        BackendClient.await(login::isFinishing);
        assertTrue(login.isFinishing());
    }
}
