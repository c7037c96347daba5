package com.cytavel.userbundle.business.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.business.wallet.walletpay.WalletPayActivity;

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

import java.util.Arrays;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;
import backend.WalletActions;

/**
 * The old top-up page as the app opens it (/wallet_pay, and /wallet_pay_discount, which the user
 * module's link handler treats the same): the server's amounts and member entry; the chosen amount
 * ordered at the server with the chosen pay type, then paid through the pay module (no WeChat app
 * here: unpaid, the page stays); a lost sign-in opens the login page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class WalletPayTest {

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
        token = BackendClient.signIn(app, backend, "13800000051");
    }

    private Activity open(String path) {
        ServiceRouter.navigate(app, path);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WalletPayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WalletPayActivity.class, intent).setup().get();
    }

    /** The amount cells of the page's grid, two a row. */
    private static View cell(Activity page, int index) {
        ViewGroup grid = page.findViewById(R.id.discount_payment_v);
        return ((ViewGroup) grid.getChildAt(index / 2)).getChildAt(index % 2);
    }

    @Test
    public void routeShowsTheServersAmountsAndOrdersTheChosenTopUp() throws Exception {
        WalletActions.offerRecharge(backend.state(), Arrays.asList(50.0, 100.0, 200.0), "https://m.example/member",
                "https://m.example/rules");
        Activity page = open("/wallet_pay");
        TextView pay = page.findViewById(R.id.wallet_pay_tv);
        BackendClient.await(pay::isEnabled);
        assertTrue(pay.isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.wallet_member_llt).getVisibility());
        assertTrue(((TextView) cell(page, 2).findViewById(3)).getText().toString().startsWith("200"));

        cell(page, 1).performClick();
        // WeChat Pay, folded behind "more"
        ViewGroup payTypes = page.findViewById(R.id.wallet_paytype_view);
        payTypes.getChildAt(3).performClick();
        payTypes.getChildAt(2).performClick();
        pay.performClick();
        BackendClient.await(() -> !WalletActions.recharges(backend.state()).isEmpty());
        List<JSONObject> made = WalletActions.recharges(backend.state());
        assertEquals(1, made.size());
        assertEquals("100.00", made.get(0).getString("amount"));
        assertEquals(1, made.get(0).getInt("payType"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aLostSignInOpensTheLoginPage() throws Exception {
        backend.state().tokens.remove(token);
        Activity page = open("/wallet_pay_discount");
        Intent login = null;
        for (int wait = 0; wait < 300 && login == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            login = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(login);
        assertEquals("com.cytavel.userbundle.business.login.LoginActivity", login.getComponent().getClassName());
        assertFalse(page.findViewById(R.id.wallet_pay_tv).isEnabled());
    }
}
