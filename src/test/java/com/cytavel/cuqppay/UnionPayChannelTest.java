package com.cytavel.cuqppay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cytavel.paycommon.constant.TPPayResultCode;
import com.cytavel.thirdpartypay.HelloThirdPartyPay;
import com.cytavel.thirdpartypay.listener.PayListener;
import com.cytavel.thirdpartypay.module.base.BasePayPlatform;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPPayResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The UnionPay channel runs through its platform and pay screen; the wallet stand-in answers
 * cancelled, so the payment is reported unpaid, and only the test's own setting makes it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionPayChannelTest {

    @After
    public void resetWallet() {
        UPPayAssistEx.nextResult = "cancel";
    }

    private int pay() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BasePayPlatform<String> platform = HelloThirdPartyPay.getPlatform(host, "CUQP_PAY");
        final int[] result = {0};
        Bundle params = new Bundle();
        params.putString("preOrderInfo", "tn-1001");
        platform.startPay(host, params, new PayListener<String>() {
            @Override
            public void onSuccess(String r) {
                result[0] = 1;
            }

            @Override
            public void onFailed(int code, String message) {
                result[0] = code;
            }
        });
        Intent open = shadowOf(host).getNextStartedActivity();
        ActivityController<CMQPPayActivity> payScreen = Robolectric.buildActivity(CMQPPayActivity.class, open).create();
        Intent toWallet = shadowOf(payScreen.get()).getNextStartedActivityForResult().intent;
        UPPayResultActivity wallet = Robolectric.buildActivity(UPPayResultActivity.class, toWallet).create().get();
        shadowOf(payScreen.get()).receiveResult(toWallet, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());
        return result[0];
    }

    @Test
    public void walletStandInAnswersCancelledSoThePaymentIsUnpaid() {
        assertEquals(TPPayResultCode.CANCEL.getResultCode(), pay());
    }

    @Test
    public void onlyTheTestsOwnSettingMakesItPaid() {
        UPPayAssistEx.nextResult = "success";
        assertEquals(1, pay());
    }
}
