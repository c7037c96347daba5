package com.cytavel.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat's answers: WeChat starts the app's WXEntryActivity with a sign-in response, handed to the
 * waiting sign-in (WechatAuthManager's receiver) as a local broadcast, and WXPayEntryActivity with a
 * payment's outcome, handed to the waiting payment (WXPayHandler's receiver).
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackActivitiesTest {
    private final Intent[] received = {null};
    private final Intent[] paid = {null};

    @Before
    public void listen() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent;
            }
        }, new IntentFilter("com.cytavel.wechat.auth.finish"));
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                paid[0] = intent;
            }
        }, new IntentFilter("com.dalbelio.paymoudle.pay.finish"));
    }

    private static <T extends Activity> T answer(Class<T> screen, BaseResp resp) {
        return WeChatDevice.answer(screen, resp);
    }

    @Test
    public void aGrantedSignInHandsTheCodeOn() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        resp.state = "login";
        WXEntryActivity activity = answer(WXEntryActivity.class, resp);
        assertEquals(0, received[0].getIntExtra("errCode", -1));
        assertEquals("wx-code-1", received[0].getStringExtra("code"));
        assertEquals("login", received[0].getStringExtra("state"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedSignInHandsOnOnlyItsErrorCode() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.code = "not-granted";
        WXEntryActivity activity = answer(WXEntryActivity.class, resp);
        assertEquals(BaseResp.ErrCode.ERR_AUTH_DENIED, received[0].getIntExtra("errCode", 0));
        assertNull(received[0].getStringExtra("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPaymentsOutcomeReachesThePayment() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = "prepay-1";
        WXPayEntryActivity activity = answer(WXPayEntryActivity.class, resp);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, paid[0].getIntExtra("resultCode", 0));
        assertNull(received[0]);
        assertTrue(activity.isFinishing());
    }
}
