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
import com.cytavel.platform.balance.activity.BillDetailInfoActivity;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;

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
import java.util.HashMap;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;
import backend.WalletActions;

/**
 * A bill's detail page (/bill_detail_info/v2) given the bill's card page and data, as a bill card
 * opens another bill: the card shows the bill, and its link to a related bill opens that bill's
 * detail the same way. A bill's link with its trade number shows the server's bill
 * (account.bill.detail). A link without a trade number closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class BillDetailInfoTest {

    private static final String BILL = "https://cube/bill.json";
    private static final String REFUND = "https://cube/bill-refund.json";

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
        token = BackendClient.signIn(app, backend, "13800000074");
    }

    private static void card(String url, String json) {
        StyleModel card = new StyleModel();
        card.setStyleString(json);
        card.setLayoutModel(card.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(url, card);
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static List<String> shown(BillDetailInfoActivity page, String expected) throws InterruptedException {
        View magic = page.findViewById(R.id.magic_view);
        List<String> shown = new ArrayList<>();
        BackendClient.await(() -> {
            shown.clear();
            texts(magic, shown);
            return shown.contains(expected);
        });
        return shown;
    }

    @Test
    public void aBillsCardShowsItAndOpensTheRelatedBill() throws Exception {
        card(BILL, "{\"type\":\"view\",\"children\":["
                + "{\"type\":\"text\",\"nodeId\":\"amount\",\"text\":[{\"content\":\"${amount}\"}]},"
                + "{\"type\":\"text\",\"nodeId\":\"refund\",\"text\":[{\"content\":\"Refund\"}],"
                + " \"action\":{\"click\":{\"protocol\":{\"event\":\"callNative\",\"params\":{\"method\":\"pbOpenBillDetailInfo\","
                + "  \"params\":{\"dslUrl\":\"" + REFUND + "\",\"amount\":\"+8.00\"}}}}}}]}");
        card(REFUND, "{\"type\":\"view\",\"children\":[{\"type\":\"text\",\"nodeId\":\"amount\","
                + "\"text\":[{\"content\":\"${amount}\"}]}]}");
        HashMap<String, Object> bill = new HashMap<>();
        bill.put("dslUrl", BILL);
        bill.put("amount", "-8.00");
        ServiceRouter.build(app, "/bill_detail_info/v2").putExtra("billDetailInfo", bill).start();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BillDetailInfoActivity.class.getName(), started.getComponent().getClassName());
        BillDetailInfoActivity page = Robolectric.buildActivity(BillDetailInfoActivity.class, started).setup().get();
        assertEquals("[-8.00, Refund]", shown(page, "-8.00").toString());

        page.findViewById(R.id.magic_view).findViewWithTag("refund").performClick();
        Intent refund = shadowOf(app).getNextStartedActivity();
        assertEquals(BillDetailInfoActivity.class.getName(), refund.getComponent().getClassName());
        BillDetailInfoActivity refundPage = Robolectric.buildActivity(BillDetailInfoActivity.class, refund).setup().get();
        assertEquals("[+8.00]", shown(refundPage, "+8.00").toString());
    }

    @Test
    public void aBillsLinkShowsTheServersBill() throws Exception {
        card(BILL, "{\"type\":\"view\",\"children\":["
                + "{\"type\":\"text\",\"nodeId\":\"desc\",\"text\":[{\"content\":\"${desc}\"}]},"
                + "{\"type\":\"text\",\"nodeId\":\"amount\",\"text\":[{\"content\":\"${orderVoucherAmount}\"}]}]}");
        WalletActions.setDetailPage(backend.state(), "bill", BILL);
        String time = String.valueOf(System.currentTimeMillis());
        String fundTradeNo = WalletActions.addBill(backend.state(), token, "单车骑行", "-1.50", "001", "支付宝", "RIDE", "骑行",
                Long.parseLong(time));
        ServiceRouter.navigate(app, "/bill_detail_info/v2?fundTradeNo=" + fundTradeNo + "&finishTime=" + time);
        Intent started = shadowOf(app).getNextStartedActivity();
        BillDetailInfoActivity page = Robolectric.buildActivity(BillDetailInfoActivity.class, started).setup().get();
        assertEquals("[单车骑行, -1.50]", shown(page, "-1.50").toString());
    }

    @Test
    public void aLinkWithoutATradeNumberClosesThePage() {
        ServiceRouter.navigate(app, "/bill_detail_info/v2?finishTime=1700000000000");
        Intent started = shadowOf(app).getNextStartedActivity();
        BillDetailInfoActivity page = Robolectric.buildActivity(BillDetailInfoActivity.class, started).setup().get();
        assertTrue(page.isFinishing());
    }
}
