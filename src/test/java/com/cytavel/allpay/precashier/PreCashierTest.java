package com.cytavel.allpay.precashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean;
import com.cytavel.allpay.precashier.entity.PreCashierChannelDataResult;
import com.cytavel.allpay.precashier.entity.PreCashierDialogRequest;
import com.cytavel.allpay.precashier.entity.PreCashierError;
import com.cytavel.allpay.precashier.entity.PreCashierRequest;
import com.cytavel.hellobikeatlas.R;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;
import kotlin.Unit;

/**
 * The pre-cashier as the "pay" Sparrow service calls it (PreCashierManager): the order's channels
 * come from the backend stand-in with one pre-selected, the dialog lists them for a switch, and a
 * user who is not signed in gets NOT_LOGIN.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class PreCashierTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;
    private AppCompatActivity activity;
    private final Object[] answer = new Object[2];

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
        token = BackendClient.signIn(app, backend, "13800000003");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void loadChannels() throws InterruptedException {
        OrderInfoBean order = new OrderInfoBean();
        order.setGuid("ride-9");
        order.setAmount("5.00");
        PreCashierRequest request = new PreCashierRequest();
        request.setBusinessType("bike");
        request.setAmount("5.00");
        request.setOrders(Collections.singletonList(order));
        PreCashierManager.getChannelData(activity, request, result -> {
            answer[0] = result;
            return Unit.INSTANCE;
        }, (code, msg) -> {
            answer[1] = code;
            return Unit.INSTANCE;
        });
        for (int wait = 0; wait < 300 && answer[0] == null && answer[1] == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void listsTheOrdersChannelsWithTheFirstPayableOneSelected() throws Exception {
        // the balance does not cover the order: it is left unchecked, Alipay comes next
        PayActions.setBalance(backend.state(), token, "2.00");
        loadChannels();
        PreCashierChannelDataResult result = (PreCashierChannelDataResult) answer[0];
        assertNotNull("failed with " + answer[1], result);
        List<String> codes = new ArrayList<>();
        for (PayTypeBean channel : result.getPayChannelData().getChannelList()) {
            codes.add(channel.getChannelCode());
        }
        assertEquals("[003, 001, 002, 1201]", codes.toString());
        assertEquals("001", result.getSelectedChannel().getChannelCode());
        assertFalse(result.getPayChannelData().getChannelList().get(0).isCheck());

        // the switch dialog lists them; the channel tapped is handed back
        PreCashierDialogRequest dialogRequest = new PreCashierDialogRequest();
        dialogRequest.setAmount("5.00");
        dialogRequest.setPayChannelData(result.getPayChannelData());
        PayTypeBean[] picked = new PayTypeBean[1];
        PreCashierManager.showDialog(activity, dialogRequest, channel -> {
            picked[0] = channel;
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.pre_pay_view_rv);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        assertEquals(4, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("002", picked[0].getChannelCode());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aUserNotSignedInGetsNotLogin() throws Exception {
        backend.state().tokens.remove(token);
        loadChannels();
        assertEquals(PreCashierError.NOT_LOGIN.getErrorCode(), answer[1]);
    }
}
