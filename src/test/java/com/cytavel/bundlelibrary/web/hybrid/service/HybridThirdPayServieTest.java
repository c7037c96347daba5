package com.cytavel.bundlelibrary.web.hybrid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.cytavel.allpay.sign.SignAndGrantActivity;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.dalbelio.hybrid.control.HybridControl;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendClient;
import backend.BackendServer;
import backend.UiActions;

/**
 * The pages' "ThirdPay": a signed-in user's page signs a serial number through Alipay; the server
 * makes the sign order, which the sign-and-grant screen is opened with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class HybridThirdPayServieTest {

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
        token = BackendClient.signIn(app, backend, "13800000041");
    }

    @Test
    public void aSignCallOpensSignAndGrantWithTheServersOrder() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/sign.html").start();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .create().start().postCreate(null).resume().get();
        WebView webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(R.id.http_root_view)).getWebView();
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");

        bridge.callNative("{\"service\":\"ThirdPay\",\"action\":\"aliPayOrSign\",\"model\":{\"type\":\"SIGN\","
                + "\"serialNumber\":\"sn-7\",\"thirdCode\":\"001\"},\"callbackId\":\"8\"}");
        BackendClient.await(() -> shadowOf(page).peekNextStartedActivity() != null);

        Intent sign = shadowOf(page).getNextStartedActivity();
        assertNotNull(sign);
        assertEquals(SignAndGrantActivity.class.getName(), sign.getComponent().getClassName());
        String order = UiActions.thirdOrder(backend.state(), backend.state().tokens.get(token), "sn-7");
        assertNotNull(order);
        assertEquals(order, sign.getStringExtra("order"));
    }

    @Test
    public void anOrderTheServerRefusesIsAnsweredAsFailed() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/sign.html").start();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .create().start().postCreate(null).resume().get();
        WebView webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(R.id.http_root_view)).getWebView();
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");

        // no serial number: the server refuses the order
        bridge.callNative("{\"service\":\"ThirdPay\",\"action\":\"aliPayOrSign\",\"model\":{\"type\":\"SIGN\","
                + "\"serialNumber\":\"\",\"thirdCode\":\"001\"},\"callbackId\":\"9\"}");
        BackendClient.await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:callBack("));

        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.contains("\"state\":-1") && answer.contains("\"callbackId\":\"9\""));
    }
}
