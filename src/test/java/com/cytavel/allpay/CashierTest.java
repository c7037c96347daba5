package com.cytavel.allpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel;
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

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

/**
 * The cashier as the businesses open it (PayLauncher.startCashier): its list shows the channels
 * the backend stand-in answers for the order, above the pay button with its word, and paying with
 * the balance takes the amount from the balance the server keeps and ends on the success page with
 * the paid amount.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class CashierTest {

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
        token = BackendClient.signIn(app, backend, "13800000002");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Runs the main looper until the latest dialog shows [viewId]; that dialog. */
    private Dialog awaitDialogWith(int viewId) throws InterruptedException {
        for (int wait = 0; wait < 300; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog with the view");
    }

    @Test
    public void cashierListsTheBackendsChannelsAndPaysWithTheBalance() throws Exception {
        PayActions.setBalance(backend.state(), token, "20.00");
        PayActions.putOrder(backend.state(), token, "ride-7", "5.00");
        OrderInfoBean order = new OrderInfoBean();
        order.setGuid("ride-7");
        order.setAmount("5.00");
        order.setType("1");
        AllPayCoreModel model = new AllPayCoreModel();
        model.setBusinessType("bike");
        model.setPayMoney("5.00");
        model.setOrderInfoBean(new ArrayList<>(Collections.singletonList(order)));
        PayLauncher.startCashier(activity, model, new PayCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });

        Dialog cashier = awaitDialogWith(R.id.pay_layer);
        // the list the cashier shows: the one in its scroll view
        RecyclerView list = cashier.findViewById(R.id.pay_all_scrollview).findViewById(R.id.mRv);
        List<PayTypeBean> channels = ((HelloPayTypeAdapter) list.getAdapter()).getData();
        View window = cashier.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        assertTrue(list.isShown());
        assertEquals(channels.size(), list.getChildCount());
        assertTrue(list.getChildAt(0).getHeight() > 0);
        View pay = cashier.findViewById(R.id.pay_layer);
        assertTrue(pay.isShown() && pay.getHeight() > 0);
        assertTrue(((TextView) pay.findViewById(R.id.paySubmitTv)).getText().length() > 0);
        List<String> codes = new ArrayList<>();
        for (PayTypeBean channel : channels) {
            codes.add(channel.getChannelCode());
        }
        assertTrue(codes.toString(), codes.contains("003"));
        assertTrue(channels.get(codes.indexOf("003")).isCheck());
        assertEquals("20.00", channels.get(codes.indexOf("003")).getAccountBalance());

        cashier.findViewById(R.id.pay_layer).performClick();
        // the payment is made from the server's balance and the success page shows the paid amount
        Dialog success = awaitDialogWith(R.id.actionTv);
        assertEquals("5.00", ((TextView) success.findViewById(R.id.amountTv)).getText().toString());
        assertEquals("15.00", PayActions.wallet(backend.state(), backend.state().tokens.get(token)).balance.toPlainString());
    }

    @Test
    public void aBalanceChannelThatNeedsACardShowsTheGuidesTitleAboveItsText() throws Exception {
        PayActions.setBalance(backend.state(), token, "20.00");
        PayActions.putOrder(backend.state(), token, "ride-9", "5.00");
        OrderInfoBean order = new OrderInfoBean();
        order.setGuid("ride-9");
        order.setAmount("5.00");
        AllPayCoreModel model = new AllPayCoreModel();
        model.setBusinessType("bike");
        model.setPayMoney("5.00");
        model.setOrderInfoBean(new ArrayList<>(Collections.singletonList(order)));
        PayLauncher.startCashier(activity, model, new PayCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        Dialog cashier = awaitDialogWith(R.id.pay_layer);
        RecyclerView list = cashier.findViewById(R.id.pay_all_scrollview).findViewById(R.id.mRv);
        // the checked balance row as a platform balance delivered with a card-binding guide
        PayTypeBean balance = ((HelloPayTypeAdapter) list.getAdapter()).getData().get(0);
        balance.setChannelCode("013");
        balance.setNeedGuideBindingCard(true);
        balance.setGuideBindingCardTitle("Bind an account");
        balance.setGuideBindingCardText("[{\"text\":\"Bind one to pay with the balance\"}]");

        cashier.findViewById(R.id.pay_layer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View guide = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Bind an account", ((TextView) guide.findViewWithTag("tag_title_text_view")).getText().toString());
        assertEquals("Bind one to pay with the balance",
                ((TextView) guide.findViewWithTag("tag_content_text_view")).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void aChannelWithoutIconShowsItsRowWithoutTheIcon() throws Exception {
        PayActions.putOrder(backend.state(), token, "ride-8", "5.00");
        OrderInfoBean order = new OrderInfoBean();
        order.setGuid("ride-8");
        order.setAmount("5.00");
        AllPayCoreModel model = new AllPayCoreModel();
        model.setBusinessType("bike");
        model.setPayMoney("5.00");
        model.setOrderInfoBean(new ArrayList<>(Collections.singletonList(order)));
        PayLauncher.startCashier(activity, model, new PayCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        Dialog cashier = awaitDialogWith(R.id.pay_layer);
        RecyclerView list = cashier.findViewById(R.id.pay_all_scrollview).findViewById(R.id.mRv);
        // Alipay's row as a channel delivered with no icon address
        ((HelloPayTypeAdapter) list.getAdapter()).getData().get(1).setIcon(null);
        list.getAdapter().notifyItemChanged(1);
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 360, list.getMeasuredHeight());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.pay_item_icon_iv).getVisibility());
    }
}
