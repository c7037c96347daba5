package com.cytavel.userbundle.remote.service.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.balance.activity.RechargeMainActivity;
import com.cytavel.userbundle.business.wallet.walletpay.WalletPayActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendClient;
import backend.BackendServer;
import backend.MeActions;

/**
 * The top-up entry as its start() opens it: the server's wallet switch (user.wallet.account.switch)
 * sends the user to the new system's top-up page or to the old wallet page, and the entry closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class RechargeTempActivityTest {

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
        token = BackendClient.signIn(app, backend, "13800000063");
    }

    private String opened() throws InterruptedException {
        AppCompatActivity wallet = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RechargeTempActivity.Companion.start(wallet);
        RechargeTempActivity entry = Robolectric.buildActivity(RechargeTempActivity.class,
                shadowOf(wallet).getNextStartedActivity()).setup().get();
        for (int wait = 0; wait < 300 && !entry.isFinishing(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(entry).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void theWalletSwitchPicksTheTopUpPage() throws Exception {
        assertEquals(WalletPayActivity.class.getName(), opened());

        MeActions.setNewWalletSystem(backend.state(), backend.state().tokens.get(token), true);
        assertEquals(RechargeMainActivity.class.getName(), opened());
    }
}
