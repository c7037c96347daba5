package com.cytavel.platform.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cytavel.allpay.base.activity.CommonWebPopActivity;
import com.cytavel.magiccube.v2.click.NativeCallback;
import com.cytavel.platform.balance.activity.AddAliAccountMainActivity;
import com.cytavel.platform.balance.activity.AddAliAccountManualActivity;
import com.cytavel.platform.balance.activity.AddBankAccountActivity;
import com.cytavel.platform.balance.activity.AddWithdrawAccountActivity;
import com.cytavel.platform.balance.activity.AliAccountInfoConfirmActivity;
import com.cytavel.platform.balance.activity.BankTypeSelectActivity;
import com.cytavel.rentcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The withdraw account's bind pages, opened as their card's link opens them: with no card link a
 * page shows its empty state; the Alipay grant without its parameters answers the card's call with
 * the parameter error; the confirm page's "back to withdraw" closes every bind page, as the manual Alipay
 * page's does; the bank card
 * page's call opens the bank picker; the account kinds page's call opens its web dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BindAccountPagesTest {

    private <T extends android.app.Activity> T open(Class<T> page) {
        return Robolectric.buildActivity(page, new Intent(RuntimeEnvironment.getApplication(), page)).setup().get();
    }

    private static Map<String, Object> call(String method) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", method);
        params.put("params", Collections.emptyMap());
        return params;
    }

    /** A card's callback that writes down each answer the page gives. */
    private static NativeCallback answersTo(List<String> answers) {
        return new NativeCallback() {
            @Override
            public void onError(int code, String msg, Map<String, ?> data) {
                answers.add("error " + code + " " + msg);
            }

            @Override
            public void onCallback(String methodName, Map<String, ?> data) {
                answers.add("callback " + methodName);
            }

            @Override
            public void onResult(Map<String, ?> data) {
                answers.add("result " + data);
            }

            // the card's names for the same answers (Kotlin's interface defaults, which Java does not inherit)
            @Override
            public void success(Map<String, ?> data) {
                onResult(data);
            }

            @Override
            public void error(int code, String msg, Map<String, ?> data) {
                onError(code, msg, data);
            }

            @Override
            public void sendEvent(String eventName, Map<String, ?> data) {
                onCallback(eventName, data);
            }
        };
    }

    @Test
    public void grantWithoutParametersFailsAndConfirmClosesTheBindPages() {
        AddAliAccountMainActivity main = open(AddAliAccountMainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.state_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.magic_view).getVisibility());

        List<String> answers = new ArrayList<>();
        main.handleNativeCallPro(call("pbGetAlipayAuthCode"), answersTo(answers));
        assertEquals("[error 1 授权参数错误]", answers.toString());

        AliAccountInfoConfirmActivity confirm = open(AliAccountInfoConfirmActivity.class);
        confirm.handleNativeCall(call("pbBackToWithdrawPage"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirm.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theManualAlipayPagesBackToWithdrawClosesTheBindPages() {
        AddWithdrawAccountActivity kinds = open(AddWithdrawAccountActivity.class);
        AddAliAccountManualActivity manual = open(AddAliAccountManualActivity.class);

        manual.handleNativeCall(call("pbBackToWithdrawPage"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manual.isFinishing());
        assertTrue(kinds.isFinishing());
    }

    @Test
    public void theBankCardPageOpensTheBankPicker() {
        AddBankAccountActivity bank = open(AddBankAccountActivity.class);
        bank.handleNativeCallPro(call("pbOpenBankTypeListPage"), answersTo(new ArrayList<>()));

        Intent picker = shadowOf(bank).getNextStartedActivity();
        assertEquals(BankTypeSelectActivity.class.getName(), picker.getComponent().getClassName());
    }

    @Test
    public void theAccountKindPageOpensTheCardsWebDialog() {
        AddWithdrawAccountActivity kinds = open(AddWithdrawAccountActivity.class);
        Map<String, Object> params = new HashMap<>();
        params.put("url", "https://pay.example/withdraw-rules");
        params.put("heightRatio", "0.6");
        Map<String, Object> call = new HashMap<>();
        call.put("method", "pbOpenH5Dialog");
        call.put("params", params);
        kinds.handleNativeCall(call);

        Intent dialog = shadowOf(kinds).getNextStartedActivity();
        assertEquals(CommonWebPopActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("https://pay.example/withdraw-rules", dialog.getStringExtra("url"));
        assertEquals((int) (kinds.getResources().getDisplayMetrics().heightPixels * 0.6f),
                dialog.getIntExtra("containerHeight", 0));
    }
}
