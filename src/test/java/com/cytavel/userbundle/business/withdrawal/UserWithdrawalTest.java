package com.cytavel.userbundle.business.withdrawal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.balance.helper.WithdrawNavigator;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.commitsuccess.CommitSuccessActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;

/**
 * The balance withdrawal page as the balance page opens it (WithdrawNavigator.openUserWithdrawal
 * with the page's withdraw info): the bound account shown, an amount confirmed and withdrawn from
 * the server's balance, the user's id number checked first where the info asks for it, an amount
 * below the minimum or above the limit refused on the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class UserWithdrawalTest {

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

    /** [phone] signed in, with a 20.00 top-up and an Alipay account to withdraw to. */
    private void signIn(String phone) throws Exception {
        token = BackendClient.signIn(app, backend, phone);
        PayActions.addBalanceRecord(backend.state(), token, "充值", "20.00", 1_000_000L);
        Map<String, Object> account = new HashMap<>();
        account.put("payAccountType", "ALIPAY");
        account.put("account", "138****0005");
        account.put("accountName", "Alipay");
        PayActions.wallet(backend.state(), backend.state().tokens.get(token)).withdrawAccounts.add(account);
    }

    private Activity open() throws InterruptedException {
        return open("1");
    }

    /** The page as the balance page opens it; a certificate type other than "1" asks for the id number. */
    private Activity open(String certificateType) throws InterruptedException {
        Activity balancePage = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> withdrawInfo = new HashMap<>();
        withdrawInfo.put("maxAmount", "20.00");
        withdrawInfo.put("giveAmount", "0");
        withdrawInfo.put("certificateType", certificateType);
        withdrawInfo.put("firstSixOfIdCard", "110105");
        Map<String, Object> params = new HashMap<>();
        params.put("balanceWithdrawInfo", withdrawInfo);
        WithdrawNavigator.INSTANCE.openUserWithdrawal(balancePage, params);
        Intent intent = shadowOf(balancePage).getNextStartedActivity();
        assertEquals(UserWithdrawalActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(UserWithdrawalActivity.class, intent).setup().get();
        TextView account = page.findViewById(R.id.accountTitleTv);
        await(() -> "Alipay".contentEquals(account.getText()));
        assertEquals("Alipay", account.getText().toString());
        return page;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int wait = 0; wait < 200 && !done.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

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
    public void confirmedAmountIsWithdrawnFromTheBalance() throws Exception {
        signIn("13800000041");
        Activity page = open();
        assertEquals("138****0005", ((TextView) page.findViewById(R.id.accountDescTv)).getText().toString());

        ((EditText) page.findViewById(R.id.withdrawNumEdit)).setText("5");
        page.findViewById(R.id.withdrawTv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        withText(confirm.getWindow().getDecorView(), app.getString(R.string.cash_withdrawal_enable)).performClick();

        BooleanSupplier started = () -> {
            Intent next = shadowOf(page).peekNextStartedActivity();
            return next != null && CommitSuccessActivity.class.getName().equals(next.getComponent().getClassName());
        };
        await(started);
        assertEquals(true, started.getAsBoolean());
        assertEquals(0, new BigDecimal("15.00").compareTo(
                PayActions.wallet(backend.state(), backend.state().tokens.get(token)).balance));
    }

    @Test
    public void theIdNumberIsCheckedBeforeTheWithdrawalIsConfirmed() throws Exception {
        signIn("13800000044");
        backend.state().extra.put("me.profile." + backend.state().tokens.get(token).guid, new org.json.JSONObject()
                .put("realName", "李雷").put("personalId", "11010519491231002X").put("certStatus", 1));
        Activity page = open("0");
        ((EditText) page.findViewById(R.id.withdrawNumEdit)).setText("5");
        page.findViewById(R.id.withdrawTv).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        assertEquals("110105", ((TextView) verify.findViewById(R.id.firstSixTv)).getText().toString());

        ((EditText) verify.findViewById(R.id.inputEdit)).setText("19491231003X");
        verify.findViewById(R.id.confirmTv).performClick();
        TextView error = verify.findViewById(R.id.errorTv);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("身份证号码不匹配", error.getText().toString());

        ((EditText) verify.findViewById(R.id.inputEdit)).setText("19491231002x");
        verify.findViewById(R.id.confirmTv).performClick();
        await(() -> !verify.isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(withText(confirm.getWindow().getDecorView(), app.getString(R.string.cash_withdrawal_enable)));
    }

    @Test
    public void amountsOutsideTheLimitsAreRefusedOnThePage() throws Exception {
        signIn("13800000043");
        Activity page = open();
        TextView notice = page.findViewById(R.id.withdrawInputNoticeTv);
        ((EditText) page.findViewById(R.id.withdrawNumEdit)).setText("0.05");
        assertEquals("The minimum withdrawal is 0.1 yuan", notice.getText().toString());
        ((EditText) page.findViewById(R.id.withdrawNumEdit)).setText("25");
        assertEquals("The amount exceeds your balance of 20.00 yuan", notice.getText().toString());

        page.findViewById(R.id.withdrawTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new BigDecimal("20.00").compareTo(
                PayActions.wallet(backend.state(), backend.state().tokens.get(token)).balance));
    }
}
