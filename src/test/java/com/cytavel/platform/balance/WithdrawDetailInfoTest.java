package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.balance.activity.WithdrawDetailInfoActivity;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.ui.widget.HMUIStateView;

import org.json.JSONObject;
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
import backend.WalletActions;

/**
 * A withdrawal's detail page as its route opens it (/withdraw_detail_info/v2 with the record's guid
 * and apply number): the server's withdrawal (account.withdraw.detail) is shown in the operator's
 * card page; one the server does not have shows the error state; a link without the record's apply
 * number closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class WithdrawDetailInfoTest {

    private static final String PAGE = "https://cube/withdraw-detail.json";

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
        card.setStyleString("{\"type\":\"view\",\"children\":["
                + "{\"type\":\"text\",\"nodeId\":\"status\",\"text\":[{\"content\":\"${withdrawStatusName}\"}]},"
                + "{\"type\":\"text\",\"nodeId\":\"amount\",\"text\":[{\"content\":\"${amount}\"}]}]}");
        card.setLayoutModel(card.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(PAGE, card);
        WalletActions.setDetailPage(backend.state(), "withdraw", PAGE);
    }

    private WithdrawDetailInfoActivity open(String link) {
        ServiceRouter.navigate(app, link);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WithdrawDetailInfoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WithdrawDetailInfoActivity.class, started).setup().get();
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
    public void aWithdrawalsDetailIsShownFromTheServer() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000073");
        PayActions.addBalanceRecord(backend.state(), token, "余额提现", "-6.00", System.currentTimeMillis());
        JSONObject record = PayActions.wallet(backend.state(), backend.state().tokens.get(token)).records.get(0);
        WithdrawDetailInfoActivity page = open("/withdraw_detail_info/v2?guid=" + record.getString("guid")
                + "&applyNo=" + record.getString("guid") + "&createDate=" + record.getString("createDate"));
        View magic = page.findViewById(R.id.magic_view);
        List<String> shown = new ArrayList<>();
        BackendClient.await(() -> {
            shown.clear();
            texts(magic, shown);
            return shown.contains("-6.00");
        });
        assertEquals("[提现成功, -6.00]", shown.toString());
    }

    @Test
    public void aWithdrawalTheServerDoesNotHaveShowsTheError() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000078");
        PayActions.addBalanceRecord(backend.state(), token, "充值", "20.00", System.currentTimeMillis());
        JSONObject topUp = PayActions.wallet(backend.state(), backend.state().tokens.get(token)).records.get(0);
        WithdrawDetailInfoActivity page = open("/withdraw_detail_info/v2?guid=" + topUp.getString("guid")
                + "&applyNo=" + topUp.getString("guid"));
        HMUIStateView state = page.findViewById(R.id.state_view);
        BackendClient.await(() -> state.getVisibility() == View.VISIBLE
                && page.getString(R.string.pb_common_net_error_subtitle)
                .equals(((TextView) state.findViewById(R.id.descTv)).getText().toString()));
        assertEquals(View.GONE, page.findViewById(R.id.magic_view).getVisibility());
    }

    @Test
    public void aLinkWithoutTheRecordsIdsClosesThePage() {
        assertTrue(open("/withdraw_detail_info/v2?guid=w-1").isFinishing());
    }
}
