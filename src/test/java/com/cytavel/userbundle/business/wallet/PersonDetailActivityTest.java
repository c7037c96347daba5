package com.cytavel.userbundle.business.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.balance.activity.BalanceDetailListActivity;
import com.cytavel.platform.balance.activity.BillDetailListActivity;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.redpacket.detail.RedPacketDetailActivity;
import com.cytavel.userbundle.business.wallet.persondetail.PersonDetailActivity;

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
 * The wallet detail page as its start() opens it: the bill entry shows for a wallet the server puts
 * on the new account system, and not otherwise; each entry opens its records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class PersonDetailActivityTest {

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
        token = BackendClient.signIn(app, backend, "13800000078");
    }

    private Activity open() throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PersonDetailActivity.start(caller);
        Activity page = Robolectric.buildActivity(PersonDetailActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
        for (int wait = 0; wait < 50; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return page;
    }

    /** The activity the entry opens (a tap, then the main looper idled: one tap a frame). */
    private Intent tap(Activity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void newSystemWalletShowsItsBillsAndEachEntryOpensItsRecords() throws Exception {
        MeActions.setNewWalletSystem(backend.state(), backend.state().tokens.get(token), true);
        Activity page = open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.bil_list_tv).getVisibility());

        assertEquals(BillDetailListActivity.class.getName(), tap(page, R.id.bil_list_tv).getComponent().getClassName());
        assertEquals(RedPacketDetailActivity.class.getName(),
                tap(page, R.id.detail_redpacket_tv).getComponent().getClassName());
        Intent pay = tap(page, R.id.detail_pay_tv);
        assertEquals(BalanceDetailListActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(app.getString(R.string.user_str_wallet_detail_pay), pay.getStringExtra("title"));
        assertEquals("ride_card", tap(page, R.id.detail_ride_card_tv).getStringExtra("bizLineCode"));
    }

    @Test
    public void oldSystemWalletHasNoBillEntry() throws Exception {
        MeActions.setNewWalletSystem(backend.state(), backend.state().tokens.get(token), false);
        Activity page = open();
        assertEquals(View.GONE, page.findViewById(R.id.bil_list_tv).getVisibility());
    }
}
