package com.cytavel.userbundle.business.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.wallet.discountpay.PaymentDiscountNewActivity;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.PaymentDiscount;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.RuleInfo;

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
import backend.WalletActions;

/**
 * The discounted top-up page as its start() opens it: the activity's rules it is handed, then the
 * server's; a rule's amount ordered at its discounted price; an activity that has ended turns pay
 * off; without an activity the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class PaymentDiscountNewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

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
        BackendClient.signIn(app, backend, "13800000052");
    }

    private static RuleInfo rule(float money, float discount) {
        RuleInfo rule = new RuleInfo();
        rule.setMoney(money);
        rule.setDiscount(discount);
        return rule;
    }

    private Activity open(PaymentDiscount discount) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentDiscountNewActivity.start(caller, discount, discount != null && discount.isEnable(), "banner");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(PaymentDiscountNewActivity.class, intent).setup().get();
    }

    private static String cellText(Activity page, int index) {
        ViewGroup grid = page.findViewById(R.id.discount_payment_v);
        View cell = ((ViewGroup) grid.getChildAt(index / 2)).getChildAt(index % 2);
        return ((TextView) cell.findViewById(index + 1)).getText().toString();
    }

    @Test
    public void theServersRuleIsOrderedAtItsDiscountedPrice() throws Exception {
        WalletActions.setDiscountActivity(backend.state(), "https://m.example/discount",
                new double[]{50, 10}, new double[]{100, 15});
        PaymentDiscount handed = new PaymentDiscount();
        handed.setEnable(true);
        handed.setRuleInfos(new ArrayList<>(java.util.Collections.singletonList(rule(30, 5))));
        Activity page = open(handed);
        ViewGroup grid = page.findViewById(R.id.discount_payment_v);
        BackendClient.await(() -> ((ViewGroup) grid.getChildAt(0)).getChildAt(1).getVisibility() == View.VISIBLE);
        assertTrue(cellText(page, 0).startsWith("50"));
        assertTrue(cellText(page, 1).startsWith("100"));
        assertTrue(page.findViewById(R.id.deposit_pay_tv).isEnabled());

        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        // WeChat Pay, folded behind "more" (no WeChat app here, so the payment ends unpaid)
        ViewGroup payTypes = page.findViewById(R.id.deposit_paytype_view);
        payTypes.getChildAt(3).performClick();
        payTypes.getChildAt(2).performClick();
        page.findViewById(R.id.deposit_pay_tv).performClick();
        BackendClient.await(() -> !WalletActions.recharges(backend.state()).isEmpty());
        List<JSONObject> made = WalletActions.recharges(backend.state());
        assertEquals(1, made.size());
        assertEquals("100.00", made.get(0).getString("amount"));
        assertEquals("85.00", made.get(0).getString("price"));
        assertEquals(1, made.get(0).getInt("payType"));
        assertEquals("banner", made.get(0).getString("adSource"));
    }

    @Test
    public void anEndedActivityTurnsPayOffAndNoActivityClosesThePage() throws Exception {
        WalletActions.setDiscountActivity(backend.state(), "https://m.example/discount");
        PaymentDiscount handed = new PaymentDiscount();
        handed.setEnable(true);
        handed.setRuleInfos(new ArrayList<>(java.util.Collections.singletonList(rule(30, 5))));
        Activity page = open(handed);
        TextView pay = page.findViewById(R.id.deposit_pay_tv);
        BackendClient.await(() -> !pay.isEnabled());
        assertFalse(pay.isEnabled());
        assertTrue(cellText(page, 0).startsWith("30"));

        assertTrue(open(null).isFinishing());
    }
}
