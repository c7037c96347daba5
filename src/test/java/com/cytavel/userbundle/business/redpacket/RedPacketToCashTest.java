package com.cytavel.userbundle.business.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.commitsuccess.RedPacketToCashCommitSuccessActivity;
import com.cytavel.userbundle.business.redpacket.account.RedPacketToCashActivity;
import com.cytavel.userbundle.business.redpacket.home.model.entity.RedPacketWithdrawDetailEntity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;

/**
 * The red packet withdrawal to an Alipay account, as its start() opens it: the saved account filled
 * in, the withdrawal confirmed in its dialog and taken from the balance, then the success page; an
 * amount above the most that can be withdrawn is refused before any dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class RedPacketToCashTest {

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

    /** [phone] signed in through the app's pages (each test its own user: the stand-in's state is the class's). */
    private void signIn(String phone) throws Exception {
        token = BackendClient.signIn(app, backend, phone);
    }

    private Activity open(RedPacketWithdrawDetailEntity detail, String money) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RedPacketToCashActivity.start(caller, detail, money);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(RedPacketToCashActivity.class, intent).setup().get();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The view of the tree showing the text. */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void savedAccountIsConfirmedAndPaidFromTheBalance() throws Exception {
        signIn("13800000077");
        PayActions.setBalance(backend.state(), token, "20");
        Activity page = open(new RedPacketWithdrawDetailEntity("alice@example.com", "Alice", null, "10", 0), "5.00");
        assertEquals("5.00", text(page, R.id.tv_cash_num));
        assertEquals("alice@example.com", text(page, R.id.edit_cash_account));
        assertEquals("Alice", text(page, R.id.edit_account_name));
        assertTrue(page.findViewById(R.id.b_goto_use).isEnabled());

        page.findViewById(R.id.b_goto_use).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        View decor = confirm.getWindow().getDecorView();
        assertTrue(withText(decor, app.getString(R.string.cash_withdrawal_title) + "\nAlice alice@example.com") != null);
        withText(decor, app.getString(R.string.cash_withdrawal_enable)).performClick();
        for (int wait = 0; wait < 200 && !page.isFinishing(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(page.isFinishing());
        assertEquals(RedPacketToCashCommitSuccessActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("15.00", PayActions.wallet(backend.state(), backend.state().tokens.get(token)).balance
                .setScale(2).toPlainString());
    }

    @Test
    public void amountAboveTheMostIsRefusedAndNoAccountLeavesTheFormEmpty() throws Exception {
        signIn("13900000071");
        Activity page = open(new RedPacketWithdrawDetailEntity(null, null, null, "3", 0), "5.00");
        assertEquals("", text(page, R.id.edit_cash_account));
        assertEquals(View.GONE, page.findViewById(R.id.tv_modification).getVisibility());

        ((TextView) page.findViewById(R.id.edit_cash_account)).setText("bob@example.com");
        ((TextView) page.findViewById(R.id.edit_account_name)).setText("Bob");
        page.findViewById(R.id.b_goto_use).performClick();
        Toast toast = ShadowToast.getLatestToast();
        String shown = toast != null && toast.getView() instanceof TextView
                ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
        assertEquals(app.getString(R.string.user_withdrawal_tips_input_balance_not_enough), shown);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
