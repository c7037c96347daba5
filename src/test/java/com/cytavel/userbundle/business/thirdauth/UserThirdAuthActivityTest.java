package com.cytavel.userbundle.business.thirdauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendClient;
import backend.BackendServer;

/**
 * A third party's authorization request as the app routes it (/user/thirdAuth): the signed-in
 * account and the party are shown; "Authorize" grants it on the server and opens the party's
 * redirect with the server's code; a request the server refuses keeps the page open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class UserThirdAuthActivityTest {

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
        token = BackendClient.signIn(app, backend, "13800000031");
    }

    private UserThirdAuthActivity open(String platform) {
        ServiceRouter.build(app, "/user/thirdAuth")
                .putExtra(UserThirdAuthActivity.platformKey, platform)
                .putExtra(UserThirdAuthActivity.thirdNameKey, "Eleme")
                .putExtra(UserThirdAuthActivity.redirectUrlKey, "https://third.example/back")
                .putExtra(UserThirdAuthActivity.authScopeKey, new ArrayList<>(Arrays.asList("Phone number")))
                .start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UserThirdAuthActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserThirdAuthActivity.class, intent).setup().get();
    }

    private Intent tapAuthorize(UserThirdAuthActivity screen) throws InterruptedException {
        screen.findViewById(R.id.authOkTv).performClick();
        for (int wait = 0; wait < 300 && !screen.isFinishing(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void authorizingOpensTheRedirectWithTheServersCode() throws Exception {
        UserThirdAuthActivity screen = open("eleme");
        assertEquals("Current account: 138****0031", ((TextView) screen.findViewById(R.id.accountTv)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.thirdTv)).getText().toString().contains("Eleme"));

        Intent page = tapAuthorize(screen);

        assertTrue(screen.isFinishing());
        assertNotNull(page);
        String code = (String) backend.state().extra.get("login.thirdAuth." + backend.state().tokens.get(token).guid + ".eleme");
        assertEquals("https://third.example/back?code=" + code, page.getStringExtra("url"));
    }

    @Test
    public void aRequestTheServerRefusesKeepsThePageOpen() throws Exception {
        UserThirdAuthActivity screen = open("");

        Intent page = tapAuthorize(screen);

        assertFalse(screen.isFinishing());
        assertNull(page);
    }
}
