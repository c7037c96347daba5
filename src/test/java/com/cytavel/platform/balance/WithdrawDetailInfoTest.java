package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytavel.platform.balance.activity.WithdrawDetailInfoActivity;
import com.cytavel.router.ServiceRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A withdrawal's detail page as its route opens it (/withdraw_detail_info/v2 with the record's guid
 * and apply number): a link without the record's apply number closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawDetailInfoTest {

    @Test
    public void aLinkWithoutTheRecordsIdsClosesThePage() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceRouter.navigate(app, "/withdraw_detail_info/v2?guid=w-1");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WithdrawDetailInfoActivity.class.getName(), started.getComponent().getClassName());

        assertTrue(Robolectric.buildActivity(WithdrawDetailInfoActivity.class, started).setup().get().isFinishing());
    }
}
