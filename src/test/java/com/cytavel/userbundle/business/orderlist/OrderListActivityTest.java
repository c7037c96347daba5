package com.cytavel.userbundle.business.orderlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.cytavel.business.order.NewOrderFragment;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendClient;
import backend.BackendServer;
import backend.MeActions;
import backend.PlatformActions;

/**
 * The user's order list as the app routes it (/hitch/my/order): the server's tabs, the first tab's
 * orders (a new-order-list type) from the server; a business type asked for selects its tab; a lost
 * sign-in shows no tabs and leads to the login page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class OrderListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    /** [phone] signed in through the app's pages (each test its own user: the stand-in's state is the class's). */
    private void signIn(String phone) throws Exception {
        token = BackendClient.signIn(app, backend, phone);
        MeActions.setOrderTabs(backend.state(), "https://invoice.example/", "打车", 2, "火车票", 15);
        PlatformActions.putOrder(backend.state(), token, "2", new JSONObject().put("cardType", "oldList")
                .put("commonOrder", new JSONObject().put("orderId", "o-1").put("createTime", "1700000000000")
                        .put("businessText", "打车").put("money", "12.50").put("statusText", "已完成").put("businessType", 2)));
    }

    private OrderListActivity open(Integer bizType) {
        ServiceRouter.build(app, "/hitch/my/order").start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
        if (bizType != null) {
            intent.putExtra(OrderListActivity.BIZ_TYPE_KEY, bizType.intValue());
        }
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    @Test
    public void thePathOpensTheServersTabsAndTheFirstTabsOrders() throws Exception {
        signIn("13800000033");
        OrderListActivity page = open(null);
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        BackendClient.await(() -> tabs.getTabCount() == 2);
        assertEquals("打车", tabs.getTabAt(0).getText().toString());
        assertEquals("火车票", tabs.getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvInvoice).getVisibility());

        page.getSupportFragmentManager().executePendingTransactions();
        NewOrderFragment list = (NewOrderFragment) page.getSupportFragmentManager().findFragmentByTag("2");
        RecyclerView orders = list.requireView().findViewById(R.id.recyclerView);
        // the order and the footer with the server's end text
        BackendClient.await(() -> orders.getAdapter().getItemCount() == 2);
        assertEquals(2, orders.getAdapter().getItemCount());
    }

    @Test
    public void aBusinessTypeAskedForSelectsItsTab() throws Exception {
        signIn("13900000031");
        OrderListActivity page = open(15);
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        BackendClient.await(() -> tabs.getTabCount() == 2);
        assertEquals(1, tabs.getSelectedTabPosition());
        page.getSupportFragmentManager().executePendingTransactions();
        assertEquals(true, page.getSupportFragmentManager().findFragmentByTag("15").isVisible());
    }

    @Test
    public void aLostSignInShowsNoTabsAndOpensTheLoginPage() throws Exception {
        signIn("13900000032");
        backend.state().tokens.remove(token);
        OrderListActivity page = open(null);
        Intent login = null;
        for (int wait = 0; wait < 300 && login == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            login = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("com.cytavel.userbundle.business.login.LoginActivity", login.getComponent().getClassName());
        assertEquals(0, ((TabLayout) page.findViewById(R.id.tabLayout)).getTabCount());
    }
}
