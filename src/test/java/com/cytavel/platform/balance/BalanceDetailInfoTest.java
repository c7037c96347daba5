package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.balance.activity.BalanceDetailInfoActivity;
import com.cytavel.platform.balance.activity.BalanceDetailListActivity;
import com.cytavel.platform.balance.route.RedPacketDetailRoute;
import com.cytavel.rentcar.R;
import com.cytavel.router.RouterCallback;
import com.cytavel.router.RouterRequest;
import com.cytavel.ui.widget.HMUIStateView;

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

import java.util.ArrayList;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;
import backend.PlatformActions;

/**
 * A balance record's detail page: a record tapped in the balance records opens it through the
 * route /balance_detail_info/v2; it asks the server for the record (account.balance.detail) and
 * shows it in the operator's card page. A record the server does not have shows the error state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class BalanceDetailInfoTest {

    private static final String PAGE = "https://cube/balance-detail.json";
    private static final String CARD = "{\"type\":\"view\",\"children\":["
            + "{\"type\":\"text\",\"nodeId\":\"des\",\"text\":[{\"content\":\"${des}\"}]},"
            + "{\"type\":\"text\",\"nodeId\":\"amount\",\"text\":[{\"content\":\"${amount}\"}]}]}";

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
        StyleModel card = new StyleModel();
        card.setStyleString(CARD);
        card.setLayoutModel(card.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(PAGE, card);
        PlatformActions.setBalanceDetailPage(backend.state(), PAGE);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    /** The balance records as /user/redPacket opens them, the records listed; the row of the newest one. */
    private View newestRecordRow() throws Exception {
        new RedPacketDetailRoute().handle(new RouterRequest(app, Uri.parse("/user/redPacket")), new RouterCallback() {
            @Override
            public void onNext() {
            }

            @Override
            public void onComplete(int resultCode) {
            }
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        BalanceDetailListActivity list = Robolectric.buildActivity(BalanceDetailListActivity.class, started).setup().get();
        layout(list.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView records = list.findViewById(R.id.content_rv);
        BackendClient.await(() -> ((BaseQuickAdapter<?, ?>) records.getAdapter()).getData().size() >= 2);
        layout(records);
        return records.getChildAt(1);
    }

    private BalanceDetailInfoActivity openFromRow(View row) {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BalanceDetailInfoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BalanceDetailInfoActivity.class, started).setup().get();
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void aTappedRecordShowsItsDetailFromTheServer() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000071");
        PayActions.addBalanceRecord(backend.state(), token, "骑行扣款", "-3.50", System.currentTimeMillis());
        JSONObject record = PayActions.wallet(backend.state(), backend.state().tokens.get(token)).records.get(0);
        record.put("applyNo", "AP-1");

        BalanceDetailInfoActivity detail = openFromRow(newestRecordRow());
        View magic = detail.findViewById(R.id.magic_view);
        List<String> shown = new ArrayList<>();
        BackendClient.await(() -> {
            shown.clear();
            texts(magic, shown);
            return shown.contains("骑行扣款");
        });
        assertEquals(View.VISIBLE, magic.getVisibility());
        assertEquals("[骑行扣款, -3.50]", shown.toString());
    }

    @Test
    public void aRecordWithoutItsApplyNumberClosesItsDetail() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000072");
        PayActions.addBalanceRecord(backend.state(), token, "充值", "20.00", System.currentTimeMillis());
        BalanceDetailInfoActivity detail = openFromRow(newestRecordRow());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void signedOutTheDetailShowsTheTokenError() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000073");
        PayActions.addBalanceRecord(backend.state(), token, "充值", "20.00", System.currentTimeMillis());
        PayActions.wallet(backend.state(), backend.state().tokens.get(token)).records.get(0).put("applyNo", "AP-2");
        View row = newestRecordRow();
        backend.state().tokens.remove(token);
        BalanceDetailInfoActivity detail = openFromRow(row);
        HMUIStateView state = detail.findViewById(R.id.state_view);
        // the state view is shown from the start: wait for the error's text
        BackendClient.await(() -> detail.getString(R.string.pb_token_error)
                .equals(((TextView) state.findViewById(R.id.descTv)).getText().toString()));
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.magic_view).getVisibility());
        assertEquals(detail.getString(R.string.pb_token_error), ((TextView) state.findViewById(R.id.descTv)).getText().toString());
    }
}
