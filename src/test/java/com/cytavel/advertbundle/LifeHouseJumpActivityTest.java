package com.cytavel.advertbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.networking.ShadowNativeKeys;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.AdsActions;
import backend.BackendClient;
import backend.BackendServer;

/**
 * The points mall's jump page as the user module opens it (LifeHouseJumpActivity.start's intent):
 * it signs the user into the mall through the backend, opens the mall's link on the page asked for
 * and closes; without a login it sends the user to the login page instead of the mall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class LifeHouseJumpActivityTest {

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

    /** Opens the jump page for [page] and runs the main looper until it starts the next page; that page's intent. */
    private Intent openMall(String page) throws InterruptedException {
        Intent intent = LifeHouseJumpActivity.createDefaultIntent(app, page, 0);
        Activity activity = Robolectric.buildActivity(LifeHouseJumpActivity.class, intent).setup().get();
        for (int wait = 0; wait < 300; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the jump page opened nothing");
    }

    @Test
    public void signsTheUserIntoTheMallAndOpensThePageAskedFor() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000005");
        String guid = backend.state().tokens.get(token).guid;

        Intent web = openMall(AdsActions.POINT_MALL + "/goods/7");

        assertEquals("com.cytavel.bundlelibrary.web.WebActivity", web.getComponent().getClassName());
        assertEquals(AdsActions.POINT_MALL + "/autoLogin?uid=" + guid + "&redirect="
                + java.net.URLEncoder.encode(AdsActions.POINT_MALL + "/goods/7", "UTF-8"),
                web.getStringExtra("url"));
    }

    @Test
    public void withoutALoginTheUserIsSentToTheLoginPage() throws Exception {
        Intent next = openMall(null);

        assertEquals("com.cytavel.userbundle.business.login.LoginActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromTokenInValid", false));
    }
}
