package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.balance.activity.WithdrawDetailListActivity;
import com.cytavel.rentcar.R;
import com.cytavel.ui.view.HMUITopBarNew;
import com.cytavel.ui.widget.HMUIStateView;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;

/**
 * The withdrawal list (its manifest entry, opened by an explicit intent): tabs of all, pending,
 * done and failed withdrawals; the first lists the user's withdrawals the server gives
 * (account.withdraw.records) under their month; the pending tab asks for its statuses only, and
 * the server has none of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class WithdrawDetailListActivityTest {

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
        token = BackendClient.signIn(app, backend, "13800000076");
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    @Test
    public void theFirstTabListsTheUsersWithdrawalsAndThePendingTabNone() throws Exception {
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 8);
        PayActions.addBalanceRecord(backend.state(), token, "充值", "50.00", month.getTimeInMillis());
        PayActions.addBalanceRecord(backend.state(), token, "余额提现", "-20.00", month.getTimeInMillis() + 3600_000L);

        Intent intent = new Intent(app, WithdrawDetailListActivity.class).putExtra("fromPage", "platform_Balance");
        WithdrawDetailListActivity page = Robolectric.buildActivity(WithdrawDetailListActivity.class, intent).setup().get();
        TabLayout tabs = page.findViewById(R.id.tab_layer);
        assertEquals(4, tabs.getTabCount());
        assertEquals(page.getString(R.string.pb_withdraw_detail_list_title),
                ((HMUITopBarNew) page.findViewById(R.id.title_bar)).getTitleText().toString());
        // a layout pass: the pager makes its tab pages when it is measured
        View root = page.getWindow().getDecorView();
        layout(root);
        View all = tab(page, "全部");
        RecyclerView list = all.findViewById(R.id.content_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        BackendClient.await(() -> adapter.getData().size() >= 2);

        // the month's header, then the withdrawal (the top-up is no withdrawal)
        assertEquals(2, adapter.getData().size());
        layout(list);
        View row = list.getChildAt(1);
        assertEquals("余额提现", ((TextView) row.findViewById(R.id.desc_tv)).getText().toString());
        assertEquals("-20.00", ((TextView) row.findViewById(R.id.amount_tv)).getText().toString());
        assertEquals("提现成功", ((TextView) row.findViewById(R.id.status_tv)).getText().toString());

        tabs.getTabAt(1).select();
        layout(root);
        HMUIStateView empty = tab(page, "提现中").findViewById(R.id.state_view);
        BackendClient.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, ((BaseQuickAdapter<?, ?>) ((RecyclerView) tab(page, "提现中").findViewById(R.id.content_rv)).getAdapter()).getData().size());
    }

    /** The page of the tab of that name. */
    private static View tab(WithdrawDetailListActivity page, String name) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (name.equals(fragment.getArguments().getString("tabName"))) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page of tab " + name);
    }
}
