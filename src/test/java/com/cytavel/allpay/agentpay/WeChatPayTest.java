package com.cytavel.allpay.agentpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.allpay.agentpay.contanst.PayErrorTypes;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.wxapi.WXPayEntryActivity;
import com.cytavel.wxapi.WeChatDevice;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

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
 * A WeChat payment through AgentPay on a device with WeChat: the server's prepay order goes to
 * WeChat, and WeChat's answer (through WXPayEntryActivity) reaches the waiting payment's result
 * receiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class WeChatPayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private AppCompatActivity activity;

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
        BackendClient.signIn(app, backend, "13800000032");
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

    @Test
    public void weChatsCancelReachesThePaymentAsCancelled() throws Exception {
        OrderInfoBean order = new OrderInfoBean();
        order.setGuid("ride-wx-1");
        order.setAmount("6.00");
        order.setType("1");
        PayWithoutUIModel model = new PayWithoutUIModel();
        model.setBusinessType("bike");
        model.setAmount("6.00");
        model.setChannel("002");
        model.setOrders(new ArrayList<>(Collections.singletonList(order)));
        final Integer[] result = {null};
        AgentPay.payWithoutUi(activity, model, new PayCallback() {
            @Override
            public void onSuccess() {
                result[0] = 0;
            }

            @Override
            public void onFail(int code, String msg) {
                result[0] = code;
            }
        });
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeChatDevice.PACKAGE, toWeChat.getComponent().getPackageName());
        assertEquals("ride-wx-1", toWeChat.getStringExtra("_wxapi_payreq_prepayid"));

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = "ride-wx-1";
        WeChatDevice.answer(WXPayEntryActivity.class, resp);
        await(() -> result[0] != null);
        assertEquals(PayErrorTypes.USER_CANCEL.getErrorCode(), (int) result[0]);
    }
}
