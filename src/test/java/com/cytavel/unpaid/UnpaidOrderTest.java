package com.cytavel.unpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean;
import com.cytavel.mapbundle.LocationManager2;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.routerprotocol.service.homepage.homedialog.InterceptCallback;
import com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor;
import com.cytavel.unpaid.model.ChannelViewRequestModel;
import com.cytavel.unpaid.model.entity.UnPaidInfo;
import com.cytavel.unpaid.view.PayChannelView;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.service.ServiceLoader;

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
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;

/**
 * The unpaid-order cashier as the home page's popup chain opens it (the router's "unpaid"
 * PopupInterceptor): with an unpaid order it opens the cashier page with the order (its row with
 * its business and the day it was placed), whose pay button pays it from the balance; without one the popup step is aborted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class UnpaidOrderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;
    private AppCompatActivity home;
    private final String[] popup = {null};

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
        // the app's start makes the location manager on the main thread (the unpaid query reads it)
        LocationManager2.getInstance();
        UnpaidOrderHelper.INSTANCE.setDialogShown(false);
        home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 400 && !condition.getAsBoolean(); wait++) {
            // the page closes itself a moment after the payment (a delayed post)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void showHomePopup() throws InterruptedException {
        ServiceLoader.lazyInit();
        PopupInterceptor interceptor = Router.getService(PopupInterceptor.class, "unpaid");
        interceptor.intercept(home, null, new InterceptCallback() {
            @Override
            public void onShown() {
                popup[0] = "shown";
            }

            @Override
            public void onAborted(String msg) {
                popup[0] = "aborted";
            }

            @Override
            public void onComplete() {
                popup[0] = "complete";
            }

            @Override
            public void onDisappearAndToNextPage() {
                popup[0] = "ended";
            }

            @Override
            public boolean isInterrupted() {
                return false;
            }
        });
        await(() -> popup[0] != null);
    }

    @Test
    public void homePopupOpensTheUnpaidCashierThatPaysTheOrderFromTheBalance() throws Exception {
        PayActions.setBalance(backend.state(), token, "20.00");
        long placed = new java.util.GregorianCalendar(2026, java.util.Calendar.MARCH, 14, 9, 30).getTimeInMillis();
        PayActions.putOrder(backend.state(), token, "ride-9", "8.00", "1", "单车", placed);

        showHomePopup();
        assertEquals("shown", popup[0]);
        // the page is started right after the popup chain is told
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UnpaidOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8.00", ((UnPaidInfo) next.getSerializableExtra("unpaid")).getTotalAmount());

        UnpaidOrderActivity page = Robolectric.buildActivity(UnpaidOrderActivity.class, next).setup().get();
        PayChannelView channels = page.findViewById(R.id.payChannelView);
        await(() -> !channels.getShowChannelList().isEmpty());
        assertEquals("您有1笔未付订单", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        // the order's row: its business badge and the day it was placed
        android.view.View orders = page.findViewById(R.id.orderDetailView);
        orders.measure(0, 0);
        orders.layout(0, 0, 480, 1000);
        assertEquals("单车", ((TextView) orders.findViewById(R.id.business_name_tv)).getText().toString());
        assertEquals("2026-03-14", ((TextView) orders.findViewById(R.id.order_time_tv)).getText().toString());
        PayTypeBean checked = channels.getCurrentChannel().getSelectChannel();
        assertEquals("003", checked.getChannelCode());

        page.findViewById(R.id.pay_layer).performClick();
        await(() -> PayActions.wallet(backend.state(), backend.state().tokens.get(token)).balance.compareTo(new java.math.BigDecimal("12.00")) == 0);
        await(page::isFinishing);
        assertEquals("complete", popup[0]);
    }

    @Test
    public void aLoadWithoutOrdersLeavesTheNextLoadFree() throws Exception {
        PayChannelView channels = new PayChannelView(home);
        channels.load(new ChannelViewRequestModel());
        ChannelViewRequestModel request = new ChannelViewRequestModel();
        request.setAmount("8.00");
        request.setOrders(new java.util.ArrayList<>());
        channels.load(request);
        await(() -> !channels.getShowChannelList().isEmpty());
    }

    @Test
    public void withoutUnpaidOrdersTheHomePopupStepIsAborted() throws Exception {
        showHomePopup();
        assertEquals("aborted", popup[0]);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
