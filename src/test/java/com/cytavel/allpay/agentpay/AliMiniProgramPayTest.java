package com.cytavel.allpay.agentpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.allpay.agentpay.contanst.PayErrorTypes;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel;
import com.cytavel.networking.ShadowNativeKeys;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;

/**
 * A payment that an Alipay mini program makes (a pay type with the mini program's app id): the app
 * opens Alipay at the mini program, and Alipay's return — on a device, the broadcast
 * com.cytavel.pay.alipay.miniprogram with Alipay's resultStatus, which nothing in the tree sends, so
 * the test sends it as the device would — reaches the payment as HBAliMiniProgramPayModule's
 * PayResultReceiver maps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class AliMiniProgramPayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;
    private AppCompatActivity activity;
    private final Integer[] result = {null};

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
        token = BackendClient.signIn(app, backend, "13800000034");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Pays the order through the mini program; the intent that opens Alipay. */
    private Intent payInMiniProgram(String guid) throws InterruptedException {
        OrderInfoBean order = new OrderInfoBean();
        order.setGuid(guid);
        order.setAmount("4.00");
        order.setType("1");
        PayWithoutUIModel model = new PayWithoutUIModel();
        model.setBusinessType("bike");
        model.setAmount("4.00");
        model.setChannel("109");
        model.setIndirectAppId("2021000000000001");
        model.setPath("pages/pay/index");
        model.setOrders(new ArrayList<>(Collections.singletonList(order)));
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
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Alipay's return to the app with the mini program's result status. */
    private void alipayReturns(String resultStatus) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.cytavel.pay.alipay.miniprogram").putExtra("resultStatus", resultStatus));
    }

    @Test
    public void paidInTheMiniProgramIsConfirmedByTheServerAndReachesThePayment() throws Exception {
        Intent toAlipay = payInMiniProgram("ride-ali-1");
        String url = toAlipay.getDataString();
        assertTrue(url, url.startsWith("alipays://platformapi/startapp?appId=2021000000000001&page=pages/pay/index&query=")
                && url.contains("ride-ali-1"));
        // the mini program pays the order at the server, then Alipay returns
        PayActions.wallet(backend.state(), backend.state().tokens.get(token)).orders.put("ride-ali-1", true);
        alipayReturns("9000");
        await(() -> result[0] != null);
        assertEquals(0, (int) result[0]);
    }

    @Test
    public void cancelledInTheMiniProgramReachesThePaymentAsCancelled() throws Exception {
        payInMiniProgram("ride-ali-2");
        alipayReturns("6001");
        await(() -> result[0] != null);
        assertEquals(PayErrorTypes.USER_CANCEL.getErrorCode(), (int) result[0]);
    }
}
