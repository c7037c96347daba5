package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytavel.platform.balance.activity.BalanceMainActivity;
import com.cytavel.platform.balance.activity.RechargeSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The top-up's success page: leaving it, by back, goes to the balance home (/wallet_balance/v2)
 * rather than back to the top-up.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeSuccessActivityTest {

    @Test
    public void backOpensTheBalanceHome() {
        Application app = RuntimeEnvironment.getApplication();
        RechargeSuccessActivity page = Robolectric.buildActivity(RechargeSuccessActivity.class,
                new Intent(app, RechargeSuccessActivity.class)).setup().get();

        page.onBackPressed();
        Intent opened = shadowOf(app).getNextStartedActivity();

        assertNotNull(opened);
        assertEquals(BalanceMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("platform_Balance", opened.getStringExtra("fromPage"));
    }
}
