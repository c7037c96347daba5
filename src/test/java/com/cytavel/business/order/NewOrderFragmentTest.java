package com.cytavel.business.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.business.order.util.TimeFormatUtil;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;
import backend.PlatformActions;

/**
 * The new order list as the order page shows it for a tab of type 2 (argument "type"): the signed-in
 * user's orders of that business type from the server (tradeplatform.orderlist.query), newest
 * first, with the server's end text below the last page; signed out, the error view with its reload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class NewOrderFragmentTest {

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

    @Before
    public void setUp() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000031");
    }

    private static JSONObject order(String id, long time, String business, String money, String status) throws Exception {
        return new JSONObject().put("cardType", "oldList").put("commonOrder", new JSONObject()
                .put("orderId", id).put("createTime", String.valueOf(time)).put("businessText", business)
                .put("money", money).put("statusText", status).put("businessType", 2));
    }

    private View open(String type) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewOrderFragment list = new NewOrderFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        list.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list, type).commitNow();
        return list.requireView();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    @Test
    public void theTabListsTheUsersOrdersOfItsTypeNewestFirst() throws Exception {
        PlatformActions.putOrder(backend.state(), token, "2", order("o-1", 1_700_000_000_000L, "打车", "12.50", "已完成"));
        PlatformActions.putOrder(backend.state(), token, "15", order("o-x", 1_700_000_100_000L, "火车票", "88.00", "已出票"));
        PlatformActions.putOrder(backend.state(), token, "2", order("o-2", 1_700_000_200_000L, "打车", "30.00", "待支付"));

        View page = open("2");
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // two orders and the footer with the server's end text
        BackendClient.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        layOut(page);

        View newest = list.getChildAt(0);
        assertEquals(app.getString(R.string.user_separation_two_by_vertical_divider,
                        TimeFormatUtil.INSTANCE.format(1_700_000_200_000L), "打车"),
                ((TextView) newest.findViewById(R.id.tv_order_title)).getText().toString());
        assertEquals("待支付", ((TextView) newest.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(app.getString(R.string.user_format_prince_yuan, "30.00"),
                ((TextView) newest.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("已完成", ((TextView) list.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("没有更多订单了", ((TextView) list.getChildAt(2)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.llEmptyView).getVisibility());
    }

    @Test
    public void noOrdersShowTheEmptyViewAndSignedOutTheErrorView() throws Exception {
        View empty = open("2");
        BackendClient.await(() -> empty.findViewById(R.id.llEmptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.llEmptyView).getVisibility());

        backend.state().tokens.remove(token);
        View signedOut = open("15");
        BackendClient.await(() -> signedOut.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.errorLayout).getVisibility());
        assertEquals(0, ((RecyclerView) signedOut.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void thePageAfterComingBackToTheListIsShown() throws Exception {
        JSONObject newest = null;
        for (int i = 1; i <= 21; i++) {
            newest = order("o-" + i, 1_700_000_000_000L + i * 1000L, "打车", "12.50", "待支付");
            PlatformActions.putOrder(backend.state(), token, "16", newest);
        }
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        NewOrderFragment fragment = new NewOrderFragment();
        Bundle args = new Bundle();
        args.putString("type", "16");
        fragment.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "16").commitNow();
        View page = fragment.requireView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        BackendClient.await(() -> list.getAdapter().getItemCount() == 20);

        // the user leaves and comes back: the first page's orders are reloaded
        newest.getJSONObject("commonOrder").put("statusText", "已完成");
        host.pause().resume();
        BackendClient.await(() -> {
            layOut(page);
            return "已完成".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        });
        // then scrolls to the end, which loads the next page
        list.scrollBy(0, 100_000);
        // the 21st order and the footer
        BackendClient.await(() -> list.getAdapter().getItemCount() == 22);
        assertEquals(22, list.getAdapter().getItemCount());
    }

    @Test
    public void aRowScrolledAwayAndBackShowsItsOrderReloadedAfterItIsPaid() throws Exception {
        PayActions.setBalance(backend.state(), token, "50.00");
        JSONObject newest = null;
        for (int i = 1; i <= 20; i++) {
            newest = order("p-" + i, 1_700_000_000_000L + i * 1000L, "打车", "12.50", "待支付");
            newest.put("payInfo", new JSONObject().put("showPayButton", true).put("money", "12.50")
                    .put("chargeType", "1").put("orderNo", "p-" + i).put("payNo", "pay-" + i));
            PlatformActions.putOrder(backend.state(), token, "3", newest);
            PayActions.putOrder(backend.state(), token, "pay-" + i, "12.50");
        }
        View page = open("3");
        RecyclerView list = page.findViewById(R.id.recyclerView);
        BackendClient.await(() -> list.getAdapter().getItemCount() == 21);
        layOut(page);

        // the user scrolls to the end, so the first row leaves the screen, and back to the top
        list.scrollBy(0, 100_000);
        layOut(page);
        assertNull(list.findViewHolderForAdapterPosition(0));
        list.scrollBy(0, -100_000);
        layOut(page);

        // the newest order is paid from the balance; the server's card then says it is done
        newest.getJSONObject("commonOrder").put("statusText", "已完成");
        list.getChildAt(0).findViewById(R.id.tv_order_pay).performClick();
        BackendClient.awaitDialogWith(R.id.pay_layer).findViewById(R.id.pay_layer).performClick();
        BackendClient.awaitDialogWith(R.id.actionTv).findViewById(R.id.actionTv).performClick();
        // the success page tells the order list 400 ms after it closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        BackendClient.await(() -> {
            layOut(page);
            return "已完成".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        });
        assertEquals("已完成", ((TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("37.50", PayActions.wallet(backend.state(), backend.state().tokens.get(token)).balance.toPlainString());
    }
}
