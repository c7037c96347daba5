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

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.middle.hblink.HbLinkManager;
import com.cytavel.middle.hblink.umeng.ULinkManager;
import com.cytavel.middleware.tablibrary.manager.TabManager;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.start.AppStarter;
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth;
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy;
import com.cytavel.userbundle.remote.service.account.AccountService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The sign-in page's WeChat and Alipay entries, as the app opens the page (/user/login): each asks
 * the server for the authorization its SDK starts with (user.account.authInfo) and goes on to the
 * SDK, whose answer (here: WeChat not installed, Alipay failed) the page shows; the user stays
 * signed out. The Alipay entry finds its SDK among the sign-in platforms that the app sets up once
 * its home is shown (the deferred startup actions): that test starts the app as a user does first.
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

    /** As PortalActivityTest: the tabs and U-Link's binding the home leaves are process-wide. */
    @After
    public void forgetTabsAndLinkBinding() throws Exception {
        TabManager.getInstance().getRegisters().clear();
        HbLinkManager.INSTANCE.release();
        for (String flag : new String[]{"initialized", "appReady"}) {
            Field field = ULinkManager.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(null, new AtomicBoolean());
        }
    }

    /**
     * The app started as a user starts it: the launcher, the privacy agreement, the home; once it is
     * shown, its deferred startup actions set up the sign-in platforms (waited for, up to 60 s).
     */
    private void startHome() throws Exception {
        AppStarter.bindAndPermissionBridge(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class, launch).setup().get();
        BackendClient.tap(portal.getSupportFragmentManager().findFragmentByTag("PrivacyFragment").getView()
                .findViewById(R.id.rent_privacy_agree));
        portal.onWindowFocusChanged(true);
        for (int wait = 0; wait < 2400 && HelloThirdPartyAuth.getTargetPlatform("ALIPAY") == null; wait++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
        BackendClient.tap(login.findViewById(R.id.protocolRl));
        BackendClient.tap(login.findViewById(id));
        BackendClient.await(() -> ShadowToast.getLatestToast() != null);
        return latestToast();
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
    public void alipayPageOffersTheWeChatEntry() throws Exception {
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
        ServiceRouter.navigate(app, "/user/login");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // the Alipay page, as the pages switch to it; this app's user-module settings turn WeChat on
        login.switchLoginStrategy(LoginStrategy.ALI);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_we_chat_iv).getVisibility());
    }

    @Test
    public void alipayEntryReachesAlipayWhichIsUnavailable() throws Exception {
        startHome();
        // with no Alipay app on the device, Alipay's SDK answers its failure (4000) with this memo
        assertEquals("系统繁忙，请稍后再试", tapEntry(R.id.login_ali_iv));
        assertFalse(new AccountService().isLogin());
    }
}
