package com.cytavel.userbundle.business.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.wallet.withhold.couponsort.SortRuleActivity;
import com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter.ItemTouchAdapter;
import com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter.SortRuleAdapter;
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity.SortRule;

import org.json.JSONArray;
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

import backend.BackendClient;
import backend.BackendServer;
import backend.WalletActions;

/**
 * The coupon order for withholding (SortRuleActivity, opened by its start()): the server's rules in
 * its order with its expiring-first switch; a row dragged and the switch turned off are saved when
 * the page is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SortRuleActivityTest {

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
        token = BackendClient.signIn(app, backend, "13800000037");
    }

    @Test
    public void aDraggedRuleAndTheSwitchAreSavedOnLeaving() throws Exception {
        JSONObject rule = WalletActions.sortRule(backend.state(), token);
        rule.put("useExpiringPriority", true).put("orderingRuleList", new JSONArray()
                .put(new JSONObject().put("info", "Bike coupons").put("type", 1))
                .put(new JSONObject().put("info", "Moped coupons").put("type", 2))
                .put(new JSONObject().put("info", "Car coupons").put("type", 3)));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SortRuleActivity.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(SortRuleActivity.class, intent).setup().visible().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        BackendClient.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        Switch expiringFirst = page.findViewById(R.id.operateSwitch);
        assertTrue(expiringFirst.isChecked());
        assertEquals("Coupons that expire soonest are used first",
                ((TextView) page.findViewById(R.id.tv_tips)).getText().toString());

        // the drag's move, as the list's ItemTouchHelper reports it, and the switch turned off
        ((ItemTouchAdapter) list.getAdapter()).onItemMove(0, 1);
        expiringFirst.performClick();
        assertEquals(page.getString(R.string.user_str_setting_coupon_sort_rule0_close_msg),
                ((TextView) page.findViewById(R.id.tv_tips)).getText().toString());

        page.onBackPressed();
        BackendClient.await(() -> !rule.optBoolean("useExpiringPriority"));
        assertEquals(false, rule.getBoolean("useExpiringPriority"));
        JSONArray saved = rule.getJSONArray("orderingRuleList");
        assertEquals(2, saved.getJSONObject(0).getInt("type"));
        assertEquals(1, saved.getJSONObject(1).getInt("type"));
        assertEquals(3, saved.getJSONObject(2).getInt("type"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFastDragAcrossTwoRowsKeepsTheOrderShown() {
        SortRuleAdapter adapter = new SortRuleAdapter(app);
        adapter.updateRules(Arrays.asList(new SortRule("Bike coupons", 1),
                new SortRule("Moped coupons", 2), new SortRule("Car coupons", 3)));

        // the helper reports one move from the first row to the third
        adapter.onItemMove(0, 2);
        assertEquals(Arrays.asList(2, 3, 1), adapter.getRuleTypes());
    }
}
