package com.cytavel.userbundle.business.thirdauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity;
import com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthBridgeActivity;

import org.junit.AfterClass;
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

/**
 * A third party's authorization request as the party starts the bridge (its manifest entry, by name,
 * with the platform and its redirect in the link's data): a party not yet authorized gets the
 * authorization page, whose grant opens the redirect with the server's code; asked again, the bridge
 * opens the redirect with that code at once. Signed out, nothing is asked before the sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class UserThirdAuthBridgeActivityTest {

    private static final Uri LINK = Uri.parse("thirdparty://auth?platform=eleme&redirectUrl=https%3A%2F%2Fthird.example%2Fback");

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

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The party's intent: the bridge by name, with the link's data; returns what the bridge opened. */
    private Intent request() throws Exception {
        ComponentName bridge = new ComponentName(app.getPackageName(), UserThirdAuthBridgeActivity.class.getName());
        ActivityInfo info = app.getPackageManager().getActivityInfo(bridge, 0);
        assertTrue(info.exported);
        UserThirdAuthBridgeActivity activity = Robolectric.buildActivity(UserThirdAuthBridgeActivity.class,
                new Intent().setComponent(bridge).setData(LINK)).setup().get();
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aNewPartyIsAuthorizedOnThePageThenRedirectedAtOnce() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000032");

        Intent page = request();
        assertEquals(UserThirdAuthActivity.class.getName(), page.getComponent().getClassName());
        UserThirdAuthActivity screen = Robolectric.buildActivity(UserThirdAuthActivity.class, page).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.thirdTv)).getText().toString().contains("eleme"));
        screen.findViewById(R.id.authOkTv).performClick();
        await(screen::isFinishing);
        String code = (String) backend.state().extra.get("login.thirdAuth." + backend.state().tokens.get(token).guid + ".eleme");
        assertEquals("https://third.example/back?code=" + code, shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        assertEquals("https://third.example/back?code=" + code, request().getStringExtra("url"));
    }

    @Test
    public void aLinkWithoutItsPlatformClosesTheBridge() throws Exception {
        UserThirdAuthBridgeActivity activity = Robolectric.buildActivity(UserThirdAuthBridgeActivity.class,
                new Intent().setData(Uri.parse("thirdparty://auth?redirectUrl=https%3A%2F%2Fthird.example%2Fback"))).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedOutTheRequestWaitsForTheSignIn() throws Exception {
        long given = backend.state().extra.keySet().stream().filter(k -> k.startsWith("login.thirdAuth.")).count();
        ComponentName bridge = new ComponentName(app.getPackageName(), UserThirdAuthBridgeActivity.class.getName());
        UserThirdAuthBridgeActivity activity = Robolectric.buildActivity(UserThirdAuthBridgeActivity.class,
                new Intent().setComponent(bridge).setData(LINK)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("com.cytavel.userbundle.business.login.LoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(given, backend.state().extra.keySet().stream().filter(k -> k.startsWith("login.thirdAuth.")).count());
    }
}
