package com.cytavel.userbundle.business.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.wallet.walletpay.WalletPaySuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The top-up's success page as RechargePayment opens it after a paid order (the order's new balance
 * in "balanceInfo"): the balance shown, and its bottom action goes back to the app's home and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class WalletPaySuccessActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheNewBalanceAndGoesHome() {
        Intent intent = new Intent(app, WalletPaySuccessActivity.class).putExtra("balanceInfo", "88.00");
        Activity page = Robolectric.buildActivity(WalletPaySuccessActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallet_pay_ok_message, "88.00"),
                ((TextView) page.findViewById(R.id.tvBalance)).getText().toString());

        page.findViewById(R.id.tvBottomAction).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(page.isFinishing());
    }
}
