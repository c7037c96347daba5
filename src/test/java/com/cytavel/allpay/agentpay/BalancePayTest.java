package com.cytavel.allpay.agentpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.allpay.agentpay.contanst.PayErrorTypes;
import com.cytavel.allpay.paycomponent.builder.PayTypeListBuilder;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest;
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean;
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData;
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel;
import com.cytavel.allpay.paycomponent.model.entity.PayResultData;
import com.cytavel.allpay.paycomponent.result.PayResultLoader;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;

/**
 * The cashier's channel list and a balance payment through AgentPay, against the backend
 * stand-in: the balance the server keeps decides whether the payment is made or refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class BalancePayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;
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
        token = BackendClient.signIn(app, backend, "13800000001");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static List<OrderInfoBean> order(String guid, String amount) {
        OrderInfoBean bean = new OrderInfoBean();
        bean.setGuid(guid);
        bean.setAmount(amount);
        bean.setType("1");
        return new ArrayList<>(Collections.singletonList(bean));
    }

    private void await(boolean[] done) throws InterruptedException {
        for (int wait = 0; wait < 200 && !done[0]; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done[0]);
    }

    /** Pays 5.00 with the balance; the result code, 0 for success. */
    private int payFromBalance(String guid) throws InterruptedException {
        PayWithoutUIModel model = new PayWithoutUIModel();
        model.setBusinessType("bike");
        model.setAmount("5.00");
        model.setChannel("003");
        model.setOrders(order(guid, "5.00"));
        final boolean[] done = {false};
        final int[] code = {-100};
        AgentPay.payWithoutUi(activity, model, new PayCallback() {
            @Override
            public void onSuccess() {
                code[0] = 0;
                done[0] = true;
            }

            @Override
            public void onFail(int c, String msg) {
                code[0] = c;
                done[0] = true;
            }
        });
        await(done);
        return code[0];
    }

    @Test
    public void cashierListsTheChannelsWithTheUsersBalance() throws Exception {
        PayActions.setBalance(backend.state(), token, "3.00");
        PayActions.putOrder(backend.state(), token, "order-list", "5.00");
        StandardCashierRequest request = new StandardCashierRequest();
        request.setBusinessType("bike");
        request.setPayMoney("5.00");
        request.setPayList(order("order-list", "5.00"));
        final boolean[] done = {false};
        final PayTypeData[] data = {null};
        PayTypeListBuilder.queryPayTypeList(activity, request, d -> {
            data[0] = d;
            done[0] = true;
            return kotlin.Unit.INSTANCE;
        }, (c, m) -> {
            done[0] = true;
            return kotlin.Unit.INSTANCE;
        }, () -> {
            done[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        await(done);
        List<PayTypeBean> channels = data[0].getChannelList();
        assertEquals("003", channels.get(0).getChannelCode());
        assertEquals("3.00", channels.get(0).getAccountBalance());
        assertEquals(Boolean.FALSE, channels.get(0).getBalanceEnough());
        assertEquals(4, channels.size());
    }

    @Test
    public void balancePaymentIsMadeFromTheServersBalanceAndItsResultPageShown() throws Exception {
        PayActions.setBalance(backend.state(), token, "12.00");
        assertEquals(0, payFromBalance("order-1"));
        assertEquals("7.00", PayActions.wallet(backend.state(), backend.state().tokens.get(token)).balance.toPlainString());

        final boolean[] done = {false};
        final PayResultData[] page = {null};
        new PayResultLoader(activity).fetchPayResult(new ArrayList<>(Collections.singletonList("order-1")), d -> {
            page[0] = d;
            done[0] = true;
            return kotlin.Unit.INSTANCE;
        }, (c, m) -> {
            done[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        await(done);
        assertTrue(page[0].getResult());
        assertEquals("5.00", page[0].getRealAmount());
    }

    @Test
    public void balanceTooSmallIsRefusedAndNothingIsTaken() throws Exception {
        PayActions.setBalance(backend.state(), token, "2.00");
        assertEquals(PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.getErrorCode(), payFromBalance("order-2"));
        assertEquals("2.00", PayActions.wallet(backend.state(), backend.state().tokens.get(token)).balance.toPlainString());
    }
}
