package com.cytavel.allpay.agentpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.allpay.PayLauncher;
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel;
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean;
import com.cytavel.cuqppay.CMQPPayActivity;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.unionpay.UPPayAssistEx;

import org.junit.AfterClass;
import org.junit.BeforeClass;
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
 * An outside channel paid from the cashier (PayLauncher.startCashier): the order the server makes
 * for it reaches the channel's platform, UnionPay's pay screen here (its wallet app on the phone).
 * Alipay's platform reads the order under the same key ("preOrderInfo"); its SDK (the real one,
 * obfuscated) cannot be run or instrumented here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class ThirdPartyPayTest {

    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    /** The cashier's model of a 5.00 ride order. */
    private static AllPayCoreModel rideOrder(String guid) {
        OrderInfoBean order = new OrderInfoBean();
        order.setGuid(guid);
        order.setAmount("5.00");
        order.setType("1");
        AllPayCoreModel model = new AllPayCoreModel();
        model.setBusinessType("bike");
        model.setPayMoney("5.00");
        model.setOrderInfoBean(new ArrayList<>(Collections.singletonList(order)));
        return model;
    }

    @Test
    public void unionPayPickedInTheCashierGetsTheServersOrder() throws Exception {
        String token = BackendClient.signIn(app, backend, "13800000039");
        PayActions.putOrder(backend.state(), token, "ride-39", "5.00");
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = UPPayAssistEx.WALLET_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(wallet);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PayLauncher.startCashier(activity, rideOrder("ride-39"), new PayCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });

        // the user picks UnionPay (银联) and pays
        Dialog cashier = BackendClient.awaitDialogWith(R.id.pay_layer);
        RecyclerView list = cashier.findViewById(R.id.mRv);
        HelloPayTypeAdapter adapter = (HelloPayTypeAdapter) list.getAdapter();
        List<PayTypeBean> channels = adapter.getData();
        int unionPay = -1;
        for (int i = 0; i < channels.size(); i++) {
            if ("1201".equals(channels.get(i).getChannelCode())) {
                unionPay = i;
            }
        }
        // the tap on its row, as the cashier's list hands it on
        adapter.getOnItemClickListener().onItemClick(adapter, null, unionPay);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(channels.get(unionPay).isCheck());
        cashier.findViewById(R.id.pay_layer).performClick();

        Intent payScreen = null;
        for (int wait = 0; wait < 300 && payScreen == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && CMQPPayActivity.class.getName().equals(next.getComponent().getClassName())) {
                payScreen = next;
            }
            Thread.sleep(25);
        }
        assertNotNull("UnionPay's pay screen not opened", payScreen);
        String orderInfo = payScreen.getStringExtra(CMQPPayActivity.ORDER_INFO);
        assertTrue("UnionPay got the order " + orderInfo, orderInfo != null && orderInfo.contains("ride-39"));
        assertEquals(CMQPPayActivity.ACTION_TYPE_PAY, payScreen.getStringExtra(CMQPPayActivity.ACTION_TYPE));
    }
}
