package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.balance.activity.RechargeMainActivity;
import com.cytavel.rentcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/**
 * The balance top-up page: its Lego page (LEGO_ALPHAPAY_RECHARGE) is fetched through the gateway;
 * with no server to answer (the test run's gateway address, where nothing listens) the list stays
 * hidden under the network error with its refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class RechargeMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withNoServerThePageShowsTheRefresh() throws Exception {
        Intent intent = new Intent(app, RechargeMainActivity.class).putExtra("fromPage", "platform_Balance");
        RechargeMainActivity page = Robolectric.buildActivity(RechargeMainActivity.class, intent).setup().get();
        View state = page.findViewById(R.id.state_view);
        View list = page.findViewById(R.id.lego_rv);
        for (int wait = 0; wait < 250 && list.getVisibility() != View.GONE; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(app.getString(R.string.pb_common_net_error_subtitle),
                ((TextView) state.findViewById(R.id.descTv)).getText().toString());
    }
}
