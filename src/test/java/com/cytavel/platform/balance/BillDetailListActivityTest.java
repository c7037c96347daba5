package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.balance.activity.BillDetailListActivity;
import com.cytavel.rentcar.R;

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
import backend.WalletActions;

/**
 * The bill list (its manifest entry, opened by an explicit intent): the user's bills the server
 * gives (account.bill.records) under their month, newest first, with the filter bar of their pay
 * channels and types.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class BillDetailListActivityTest {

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
        token = BackendClient.signIn(app, backend, "13800000075");
    }

    @Test
    public void theListShowsTheUsersBillsByMonthNewestFirst() throws Exception {
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 8);
        WalletActions.addBill(backend.state(), token, "骑行卡购买", "-9.90", "ALIPAY", "支付宝", "CARD", "骑行卡",
                month.getTimeInMillis());
        WalletActions.addBill(backend.state(), token, "骑行费用", "-1.50", "BALANCE", "余额", "RIDE", "骑行",
                month.getTimeInMillis() + 3600_000L);

        Intent intent = new Intent(app, BillDetailListActivity.class).putExtra("fromPage", "platform_Balance");
        BillDetailListActivity page = Robolectric.buildActivity(BillDetailListActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.content_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        BackendClient.await(() -> adapter.getData().size() >= 3);

        // the month's header, then the bills
        assertEquals(3, adapter.getData().size());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        assertEquals("骑行费用", ((TextView) list.getChildAt(1).findViewById(R.id.desc_tv)).getText().toString());
        assertEquals("-1.50", ((TextView) list.getChildAt(1).findViewById(R.id.amount_tv)).getText().toString());
        assertEquals("骑行卡购买", ((TextView) list.getChildAt(2).findViewById(R.id.desc_tv)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.filter_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.state_view).getVisibility());
    }

    @Test
    public void aFirstPageWithOlderBillsLeftShowsNoNoMoreFooter() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000076");
        long time = System.currentTimeMillis() - 3600_000L;
        for (int i = 0; i < 21; i++) {
            WalletActions.addBill(backend.state(), token, "骑行费用", "-1.50", "BALANCE", "余额", "RIDE", "骑行", time - i * 60_000L);
        }

        Intent intent = new Intent(app, BillDetailListActivity.class).putExtra("fromPage", "platform_Balance");
        BillDetailListActivity page = Robolectric.buildActivity(BillDetailListActivity.class, intent).setup().get();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.content_rv)).getAdapter();
        BackendClient.await(() -> adapter.getData().size() >= 21);

        // a page of 20 with one older bill left: no "no more" footer, so load-more can fetch it
        assertEquals(0, adapter.getFooterLayoutCount());
    }
}
