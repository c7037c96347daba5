package com.cytavel.userbundle.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.remote.service.account.AccountService;

import org.junit.AfterClass;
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

/**
 * The sign-in page's WeChat and Alipay entries, as the app opens the page (/user/login): each asks
 * the server for the authorization its SDK starts with (user.account.authInfo) and goes on to the
 * SDK, whose answer (here: WeChat not installed, Alipay unavailable) the page shows; the user stays
 * signed out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class ThirdPartySignInEntriesTest {

    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    /** The sign-in page, its protocol ticked, and the toast shown after tapping the entry [id]. */
    private String tapEntry(int id) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
        ServiceRouter.navigate(app, "/user/login");
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(login.findViewById(R.id.protocolRl));
        tap(login.findViewById(id));
        BackendClient.await(() -> ShadowToast.getLatestToast() != null);
        return latestToast();
    }

    /** A tap as a user makes it: the pages drop taps that come within half a second of the last. */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = text(((ViewGroup) view).getChildAt(i));
            if (t != null && !t.isEmpty()) {
                return t;
            }
        }
        return null;
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        String shown = toast == null ? null : text(toast.getView());
        return shown != null ? shown : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void weChatEntryReachesWeChatWhichIsNotInstalled() throws Exception {
        assertEquals(app.getString(R.string.user_str_wechat_not_install), tapEntry(R.id.login_we_chat_iv));
        assertFalse(new AccountService().isLogin());
    }

    @Test
    public void alipayEntryReachesAlipayWhichIsUnavailable() throws Exception {
        assertEquals(app.getString(R.string.ali_login_platform_null), tapEntry(R.id.login_ali_iv));
        assertFalse(new AccountService().isLogin());
    }
}
