package com.cytavel.bundlelibrary.web.hybrid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.bundlelibrary.web.WebThirdHttpActivity;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;

/**
 * The pages' "Third": a signed-in user's page pays an order through the cashier (the balance the
 * server keeps) and hears the outcome.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class HybridThirdServiceTest {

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

    @After
    public void tearDown() throws Exception {
        // the pay module's process-wide setting: the start's again
    }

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

    private WebActivity page;
    private WebView webView;

    /** The page's bridge. */
    private HybridControl openPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/order.html").start();
        page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .create().start().postCreate(null).resume().get();
        webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(R.id.http_root_view)).getWebView();
        return (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    /** The page's answer to its last call: the data of javascript:callBack(...). */
    private JSONObject answer() throws Exception {
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:callBack("));
        return new JSONObject(answer.substring("javascript:callBack(".length(), answer.length() - 1)).getJSONObject("data");
    }

    @Test
    public void aPagePaysAnOrderThroughTheCashier() throws Exception {
        PayActions.setBalance(backend.state(), token, "20.00");
        PayActions.putOrder(backend.state(), token, "ride-9", "5.00");
        HybridControl bridge = openPage();

        bridge.callNative("{\"service\":\"Third\",\"action\":\"arouseThirdPayModule\",\"model\":{\"businessType\":\"bike\","
                + "\"payMoney\":\"5.00\",\"orderInfoBean\":[{\"guid\":\"ride-9\",\"amount\":\"5.00\",\"type\":\"1\"}]},\"callbackId\":\"4\"}");
        awaitDialogWith(R.id.pay_layer).findViewById(R.id.pay_layer).performClick();
        awaitDialogWith(R.id.actionTv).findViewById(R.id.actionTv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("15.00", PayActions.wallet(backend.state(), backend.state().tokens.get(token)).balance.toPlainString());
        assertEquals(0, answer().getInt("payResult"));
    }

    @Test
    public void payParametersThatAreNoOrderFailAtOnce() throws Exception {
        HybridControl bridge = openPage();

        bridge.callNative("{\"service\":\"Third\",\"action\":\"arouseThirdPayModule\",\"model\":\"not an order\",\"callbackId\":\"5\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(-1, answer().getInt("payResult"));
    }

    @Test
    public void aThirdPartyPageOpensInItsOwnScreen() {
        HybridControl bridge = openPage();

        bridge.callNative("{\"service\":\"Third\",\"action\":\"openThirdWeb\",\"model\":{\"url\":\"https://partner.example/coupon\"},\"callbackId\":\"6\"}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(WebThirdHttpActivity.class.getName(), intent.getComponent().getClassName());
        WebThirdHttpActivity third = Robolectric.buildActivity(WebThirdHttpActivity.class, intent).setup().get();
        WebView thirdView = ((WebFragment) third.getSupportFragmentManager().findFragmentById(R.id.http_root_view)).getWebView();
        assertEquals("https://partner.example/coupon", shadowOf(thirdView).getLastLoadedUrl());
    }
}
