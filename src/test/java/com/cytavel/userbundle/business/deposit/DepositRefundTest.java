package com.cytavel.userbundle.business.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.deposit.accountnumber.AccountNumberActivity;
import com.cytavel.userbundle.business.deposit.refund.RefundActivity;
import com.cytavel.userbundle.business.deposit.refundexplain.RefundExplainActivity;
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;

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
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;
import backend.WalletActions;

/**
 * The deposit pages through their manifest entries: the explanation page goes on to the deposit
 * refund, which refunds the deposit for the reason checked; a deposit that can't go back the way it
 * was paid goes to the account the user names; the balance mode refunds its price from the balance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class DepositRefundTest {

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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int wait = 0; wait < 200 && !done.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A tap, then the main looper idled (the bound clicks take one tap a frame). */
    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static CheckBox reason(Activity page, int index) {
        ViewGroup list = page.findViewById(R.id.refund_check_lv);
        int found = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof CheckBox && found++ == index) {
                return (CheckBox) list.getChildAt(i);
            }
        }
        throw new AssertionError("no reason " + index);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void explanationGoesOnToRefundTheDepositForTheReasonChecked() throws Exception {
        WalletActions.setDeposit(backend.state(), token, "299", true);
        AliZmmyInfo info = new AliZmmyInfo("299", "", "Ride card · 12 days left", "The card ends with the refund", false);
        Intent intent = new Intent(app, RefundExplainActivity.class).putExtra("zmmyInfo", info);
        Activity explain = Robolectric.buildActivity(RefundExplainActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.user_str_refund_explain), text(explain, R.id.refund_text));
        assertEquals(View.VISIBLE, explain.findViewById(R.id.layout_card_info).getVisibility());
        assertEquals("Ride card · 12 days left", text(explain, R.id.card_info_tv));

        click(explain, R.id.deposit_return_tv);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RefundActivity.class.getName(), next.getComponent().getClassName());
        Activity refund = Robolectric.buildActivity(RefundActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.user_str_refund_deposit_title), refund.getTitle().toString());
        assertEquals("¥299", text(refund, R.id.refund_price_tv));
        assertEquals(View.VISIBLE, refund.findViewById(R.id.layout_footer_deposit).getVisibility());
        assertFalse(refund.findViewById(R.id.deposit_return_tv).isEnabled());

        reason(refund, 1).performClick();
        assertTrue(refund.findViewById(R.id.deposit_return_tv).isEnabled());
        click(refund, R.id.deposit_return_tv);
        await(refund::isFinishing);
        JSONObject done = WalletActions.depositRefund(backend.state(), token);
        assertEquals("original", done.getString("way"));
        assertEquals("299", done.getString("amount"));
        assertEquals("No bikes near me", done.getJSONArray("reasons").getString(0));
    }

    @Test
    public void depositThatCantGoBackIsRefundedToTheAccountNamed() throws Exception {
        WalletActions.setDeposit(backend.state(), token, "99", false);
        Intent intent = new Intent(app, RefundActivity.class).putExtra("price", "99").putExtra("type", 1);
        Activity refund = Robolectric.buildActivity(RefundActivity.class, intent).setup().get();
        reason(refund, 0).performClick();
        click(refund, R.id.deposit_return_tv);
        await(() -> shadowOf(refund).peekNextStartedActivityForResult() != null);
        Intent ask = shadowOf(refund).getNextStartedActivityForResult().intent;
        assertEquals(AccountNumberActivity.class.getName(), ask.getComponent().getClassName());
        assertNull(WalletActions.depositRefund(backend.state(), token));

        Activity account = Robolectric.buildActivity(AccountNumberActivity.class, ask).setup().get();
        ((EditText) account.findViewById(R.id.account_number_edt)).setText("6222020000000000");
        click(account, R.id.account_submit_tv);
        assertEquals(app.getString(R.string.user_str_account_name_empty), latestToast());
        ((EditText) account.findViewById(R.id.account_name_edt)).setText("Li Lei");
        click(account, R.id.account_submit_tv);
        await(account::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        JSONObject done = WalletActions.depositRefund(backend.state(), token);
        assertEquals("account", done.getString("way"));
        assertEquals("6222020000000000", done.getString("account"));
        assertEquals("I don't ride any more", done.getJSONArray("reasons").getString(0));

        shadowOf(refund).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(refund.isFinishing());
    }

    @Test
    public void balanceModeRefundsItsPriceFromTheBalance() throws Exception {
        PayActions.setBalance(backend.state(), token, "50");
        Intent intent = new Intent(app, RefundActivity.class).putExtra("price", "20").putExtra("type", 2);
        Activity refund = Robolectric.buildActivity(RefundActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, refund.findViewById(R.id.refund_rule_tv).getVisibility());
        assertEquals(View.GONE, refund.findViewById(R.id.layout_footer_deposit).getVisibility());
        reason(refund, 4).performClick();
        click(refund, R.id.layout_footer_balance);
        await(refund::isFinishing);
        assertEquals("30.00", PayActions.wallet(backend.state(), backend.state().tokens.get(token)).balance
                .setScale(2).toPlainString());
    }
}
