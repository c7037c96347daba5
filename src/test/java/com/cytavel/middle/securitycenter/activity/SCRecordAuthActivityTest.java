package com.cytavel.middle.securitycenter.activity;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The trip-audio authorization page as the security centre opens it (router path
 * /security/record/auth): with no scene given it asks the server for the pop-up; agreeing once
 * (the rules ticked) is sent to the server and the page closes with resultAuth 1, after which the
 * server no longer shows the pop-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SCRecordAuthActivityTest {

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
        BackendClient.signIn(app, backend, "13800000041");
    }

    private SCRecordAuthActivity open() {
        ServiceRouter.navigate(app, "/security/record/auth");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SCRecordAuthActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(SCRecordAuthActivity.class, opened).setup().get();
    }

    @Test
    public void agreeingOnceIsSentAndClosesThePage() throws Exception {
        SCRecordAuthActivity page = open();
        TextView agree = page.findViewById(R.id.record_auth_confirm);
        await(() -> "同意本次录音".equals(agree.getText().toString()));
        assertEquals("暂不开启", ((TextView) page.findViewById(R.id.record_auth_cancel)).getText().toString());
        assertEquals("《行程录音规则》", ((TextView) page.findViewById(R.id.record_auth_link)).getText().toString());

        // without the rules ticked nothing is sent
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());

        page.findViewById(R.id.ivChooseCar).performClick();
        agree.performClick();
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("resultAuth", -1));

        // agreed: the server shows no pop-up any more, so the page closes at once
        SCRecordAuthActivity again = open();
        await(again::isFinishing);
        assertTrue(again.isFinishing());
    }
}
