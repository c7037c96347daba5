package com.cytavel.jdpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.cytavel.paycommon.constant.TPPayResultCode;
import com.cytavel.thirdpartypay.HelloThirdPartyPay;
import com.cytavel.thirdpartypay.listener.PayListener;
import com.cytavel.thirdpartypay.module.base.BasePayPlatform;
import com.jdpaysdk.author.JDPayResultActivity;
import com.jdpaysdk.author.c_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The JD Pay channel runs through its platform and JDOpenActivity to the SDK's pay screen; the SDK
 * stand-in answers cancelled (unpaid), only the test's own setting makes it paid; without the JD
 * app nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class JDPayChannelTest {

    private Activity host;
    private final int[] result = {0};

    @After
    public void resetSdk() {
        c_2.nextPayStatus = "JDP_PAY_CANCEL";
    }

    private void startPay() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        BasePayPlatform<String> platform = HelloThirdPartyPay.getPlatform(host, "JD_PAY");
        Bundle params = new Bundle();
        params.putString("payParams", "{\"merchant\":\"m-1\",\"orderId\":\"o-1001\",\"appId\":\"jd-app\",\"md5Key\":\"k\"}");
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
    }

    private int pay() {
        return pay(true);
    }

    /** sdkAnswers false: the user leaves the SDK's screen (back), which gives no result. */
    private int pay(boolean sdkAnswers) {
        PackageInfo jd = new PackageInfo();
        jd.packageName = "com.jingdong.app.mall";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(jd);
        startPay();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(JDOpenActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<JDOpenActivity> payScreen = Robolectric.buildActivity(JDOpenActivity.class, open).create();
        Intent toSdk = shadowOf(payScreen.get()).getNextStartedActivityForResult().intent;
        assertEquals("o-1001", toSdk.getStringExtra("orderId"));
        if (!sdkAnswers) {
            shadowOf(payScreen.get()).receiveResult(toSdk, Activity.RESULT_CANCELED, null);
            return result[0];
        }
        JDPayResultActivity sdk = Robolectric.buildActivity(JDPayResultActivity.class, toSdk).create().get();
        shadowOf(payScreen.get()).receiveResult(toSdk, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        return result[0];
    }

    @Test
    public void sdkStandInAnswersCancelledAndOnlyTheTestsSettingPays() {
        assertEquals(TPPayResultCode.CANCEL.getResultCode(), pay());
        c_2.nextPayStatus = "JDP_PAY_SUCCESS";
        assertEquals(1, pay());
    }

    @Test
    public void leavingTheSdkScreenWithoutAResultTellsThePayerItFailed() {
        assertEquals(TPPayResultCode.UNKNOWN.getResultCode(), pay(false));
    }

    @Test
    public void withoutTheJdAppNothingOpens() {
        startPay();
        assertEquals(TPPayResultCode.NOT_INSTALL.getResultCode(), result[0]);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
