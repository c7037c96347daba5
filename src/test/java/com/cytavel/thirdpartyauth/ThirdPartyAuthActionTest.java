package com.cytavel.thirdpartyauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;
import com.cytavel.alipayauth.handler.AliPayAuthPlatform;
import com.cytavel.atlas.application.task.delaytask.ThirdPartyAuthAction;
import com.cytavel.cmccauth.handler.CMCCPlatform;
import com.cytavel.mobtechauth.handler.MobTechPlatform;
import com.cytavel.thirdpartyauth.listener.AuthListener;
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The deferred startup action sets up the third-party sign-in platforms with the app's keys; the
 * login screens then find them by name and ask the carrier for the SIM's number.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAuthActionTest {

    private static String phoneInfo(QuickLoginPlatform platform) {
        String[] answer = {null};
        platform.getPhoneInfo(new AuthListener<String>() {
            @Override
            public void onSuccess(String value) {
                answer[0] = "number " + value;
            }

            @Override
            public void onFailed(String code, String errMsg) {
                answer[0] = "failed " + code;
            }
        });
        return answer[0];
    }

    @Test
    public void theActionSetsUpThePlatformsTheLoginScreensAskFor() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app); // as the app's start does: the task reads the keys through MetaDataUtils
        // a China Unicom SIM: its one-tap login goes through MobTech
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");

        new ThirdPartyAuthAction().asyncUpdateConfiguration(app);

        assertTrue(HelloThirdPartyAuth.<AliPayAuthPlatform>getTargetPlatform("ALIPAY") != null);
        MobTechPlatform mobTech = HelloThirdPartyAuth.getTargetPlatform("MOBTECH");
        // set up with the keys (else "-1" at once): the carrier's gateway is what answers
        assertEquals("failed 6119140", phoneInfo(mobTech));
        CMCCPlatform cmcc = HelloThirdPartyAuth.getTargetPlatform("CMCC");
        // the keys given (else 102203); on mobile data the carrier's gateway is what fails
        assertEquals("failed 102102", phoneInfo(cmcc));
    }
}
