package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.balance.activity.BalanceDetailListActivity;
import com.cytavel.platform.balance.route.RedPacketDetailRoute;
import com.cytavel.rentcar.R;
import com.cytavel.router.RouterCallback;
import com.cytavel.router.RouterRequest;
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

import java.util.ArrayList;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;
import backend.PlatformActions;

/**
 * The balance records page: the route opens it, its first tab asks the server for the user's
 * records (account.balance.records) and lists them under their month; signed out it shows the
 * token error. Opened for a business line (its bizLineCode, as the line's detail link gives it), it
 * lists that line's records (account.sub.balance.records), not the balance's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class BalanceDetailListTest {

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
        token = BackendClient.signIn(app, backend, "13800000007");
    }

    /** The page as opened: a layout pass (the pager makes its tab pages when it is measured). */
    private static BalanceDetailListActivity shown(Intent intent) {
        BalanceDetailListActivity activity = Robolectric.buildActivity(BalanceDetailListActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private BalanceDetailListActivity openByRoute() {
        List<Integer> results = new ArrayList<>();
        new RedPacketDetailRoute().handle(new RouterRequest(app, Uri.parse("/user/redPacket")), new RouterCallback() {
            @Override
            public void onNext() {
                results.add(-1);
            }

            @Override
            public void onComplete(int resultCode) {
                results.add(resultCode);
            }
        });
        assertEquals("[200]", results.toString());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BalanceDetailListActivity.class.getName(), started.getComponent().getClassName());
        return shown(started);
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int wait = 0; wait < 300 && !done.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void routeOpensTheListOfTheUsersRecordsByMonth() throws Exception {
        // two records of this month
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.set(java.util.Calendar.DAY_OF_MONTH, 1);
        month.set(java.util.Calendar.HOUR_OF_DAY, 8);
        PayActions.addBalanceRecord(backend.state(), token, "充值", "20.00", month.getTimeInMillis());
        PayActions.addBalanceRecord(backend.state(), token, "骑行扣款", "-3.50", month.getTimeInMillis() + 3600_000L);

        BalanceDetailListActivity activity = openByRoute();
        RecyclerView list = activity.findViewById(R.id.content_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> adapter.getData().size() >= 3);

        // the month's header, then the newest record first
        assertEquals(3, adapter.getData().size());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        TextView first = list.getChildAt(1).findViewById(R.id.desc_tv);
        TextView amount = list.getChildAt(1).findViewById(R.id.amount_tv);
        TextView after = list.getChildAt(1).findViewById(R.id.after_amount_tv);
        assertEquals("骑行扣款", first.getText().toString());
        assertEquals("-3.50", amount.getText().toString());
        assertEquals("余额 16.50", after.getText().toString());
        TextView second = list.getChildAt(2).findViewById(R.id.desc_tv);
        assertEquals("充值", second.getText().toString());
    }

    @Test
    public void aBusinessLinesPageListsTheLinesRecords() throws Exception {
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.set(java.util.Calendar.DAY_OF_MONTH, 1);
        month.set(java.util.Calendar.HOUR_OF_DAY, 8);
        PayActions.addBalanceRecord(backend.state(), token, "充值", "20.00", month.getTimeInMillis());
        PlatformActions.addLineRecord(backend.state(), token, "BIKE", "骑行收益", "6.00", month.getTimeInMillis() + 3600_000L);

        BalanceDetailListActivity activity = shown(new Intent(app, BalanceDetailListActivity.class)
                .putExtra("fromPage", "BUSINESS_ALPHAPAY_BALANCE").putExtra("bizLineCode", "BIKE").putExtra("moneyType", 2));
        RecyclerView list = activity.findViewById(R.id.content_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> adapter.getData().size() >= 2);

        // the month's header, then the line's one record
        assertEquals(2, adapter.getData().size());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        assertEquals("骑行收益", ((TextView) list.getChildAt(1).findViewById(R.id.desc_tv)).getText().toString());
        assertEquals("+6.00", ((TextView) list.getChildAt(1).findViewById(R.id.amount_tv)).getText().toString());
    }

    @Test
    public void signedOutTheListShowsTheTokenError() throws Exception {
        backend.state().tokens.remove(token);
        BalanceDetailListActivity activity = openByRoute();
        HMUIStateView state = activity.findViewById(R.id.state_view);
        waitFor(() -> state.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(0, ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.content_rv)).getAdapter()).getData().size());
        assertEquals(activity.getString(R.string.pb_token_error),
                ((TextView) state.findViewById(R.id.descTv)).getText().toString());
    }
}
