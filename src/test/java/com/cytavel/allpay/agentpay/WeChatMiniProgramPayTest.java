package com.cytavel.allpay.agentpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.allpay.PayLauncher;
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel;
import com.cytavel.allpay.sign.SignCallback;
import com.cytavel.allpay.sign.activity.SignHelperActivity;
import com.cytavel.allpay.sign.model.SignCommonError;
import com.cytavel.allpay.sign.model.entity.WxPayScoreConfirmJLModel;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.wxapi.WXEntryActivity;
import com.cytavel.wxapi.WeChatDevice;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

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
import java.util.Collections;
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;

/**
 * Payments and confirmations that WeChat runs in a mini program, on a device with WeChat: the
 * mini program's answer (WXEntryActivity, extMsg) reaches the waiting module's result receiver —
 * the cashier's mini-program payment, the Lakala mini-program payment and the pay-score
 * confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class WeChatMiniProgramPayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private AppCompatActivity activity;
    private final Integer[] result = {null};
    private final String[] message = {null};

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
        BackendClient.signIn(app, backend, "13800000033");
        WeChatDevice.install(app);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void pay(String channel, String userName) {
        OrderInfoBean order = new OrderInfoBean();
        order.setGuid("ride-mp-" + channel);
        order.setAmount("3.00");
        order.setType("1");
        PayWithoutUIModel model = new PayWithoutUIModel();
        model.setBusinessType("bike");
        model.setAmount("3.00");
        model.setChannel(channel);
        model.setUserName(userName);
        model.setPath("pages/pay/index");
        model.setOrders(new ArrayList<>(Collections.singletonList(order)));
        AgentPay.payWithoutUi(activity, model, new PayCallback() {
            @Override
            public void onSuccess() {
                result[0] = 0;
            }

            @Override
            public void onFail(int code, String msg) {
                message[0] = msg;
                result[0] = code;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The mini program closing: WeChat starts WXEntryActivity with its extMsg. */
    private static void miniProgramAnswers(String extMsg) {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = extMsg;
        WeChatDevice.answer(WXEntryActivity.class, resp);
    }

    @Test
    public void miniProgramPaymentCancelledReachesThePayment() throws Exception {
        pay("205", "gh_pay_mini");
        await(() -> !WeChatDevice.providerRequests.isEmpty());
        String toWeChat = WeChatDevice.providerRequests.get(0);
        assertTrue(toWeChat, toWeChat.startsWith("launchWXMiniprogram") && toWeChat.contains("gh_pay_mini")
                && toWeChat.contains("pages/pay/index?baseJson="));
        miniProgramAnswers("{\"type\":\"pay\",\"data\":{\"code\":-2,\"msg\":\"用户取消\"}}");
        await(() -> result[0] != null);
        assertEquals(-2, (int) result[0]);
    }

    @Test
    public void miniProgramFailureWithoutMessageGivesTheFailureText() throws Exception {
        pay("205", "gh_pay_mini");
        await(() -> !WeChatDevice.providerRequests.isEmpty());
        miniProgramAnswers("{\"type\":\"pay\",\"data\":{\"code\":-1}}");
        await(() -> result[0] != null);
        assertEquals("支付失败", message[0]);
    }

    @Test
    public void lakalaMiniProgramFailureReachesThePayment() throws Exception {
        pay("211", "gh_lkl_mini");
        // its order is made at the server first (confirm pay), then the mini program opens
        await(() -> !WeChatDevice.providerRequests.isEmpty());
        miniProgramAnswers("{\"lklOrderNo\":\"lkl-1\",\"result\":{\"code\":5,\"message\":\"fail\"}}");
        await(() -> result[0] != null);
        assertEquals(5, (int) result[0]);
    }

    @Test
    public void payScoreConfirmationCancelledReachesTheSigner() throws Exception {
        WxPayScoreConfirmJLModel model = new WxPayScoreConfirmJLModel();
        model.setOrderVoucherNo("voucher-1");
        model.setOrderAmount("2.00");
        model.setChannelCode("WECHAT_SCORE");
        model.setUserName("gh_score_mini");
        model.setPath("pages/confirm/index");
        final Integer[] signed = {null};
        PayLauncher.startWxPayScoreConfirm(activity, model, new SignCallback() {
            @Override
            public void onSuccess() {
                signed[0] = 0;
            }

            @Override
            public void onFail(int code, String msg) {
                signed[0] = code;
            }
        });
        Intent helper = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignHelperActivity.class.getName(), helper.getComponent().getClassName());
        Robolectric.buildActivity(SignHelperActivity.class, helper).setup();
        miniProgramAnswers("{\"type\":\"wxPayScoreConfirmJL\",\"data\":{\"code\":-2}}");
        await(() -> signed[0] != null);
        assertEquals(SignCommonError.USER_CANCEL.getCode(), (int) signed[0]);
    }
}
