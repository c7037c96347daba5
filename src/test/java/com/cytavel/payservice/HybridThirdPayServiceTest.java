package com.cytavel.payservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cytavel.allpay.sign.activity.PaySchemeWebActivity;
import com.cytavel.allpay.sign.activity.SignHelperActivity;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.networking.ShadowNativeKeys;
import com.dalbelio.hybrid.control.HybridControl;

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

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;

/**
 * The web pages' pay bridge "NewAllPay" as a page calls it: a payment without the cashier is
 * made from the balance; the settle-balance contract is signed on its sign page and confirmed by
 * the server before the page is told; a user who has it is told so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class HybridThirdPayServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;
    private WebActivity page;
    private WebView webView;
    private HybridControl bridge;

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
        token = BackendClient.signIn(app, backend, "13800000006");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/pay.html").start();
        page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .create().start().postCreate(null).get();
        webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(com.cytavel.rentcar.R.id.http_root_view)).getWebView();
        bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 400 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Calls the bridge as the page does; the page's answer for the call. */
    private String call(String action, String model, String callbackId) throws InterruptedException {
        bridge.callNative("{\"service\":\"NewAllPay\",\"action\":\"" + action + "\",\"model\":" + model
                + ",\"callbackId\":\"" + callbackId + "\"}");
        return answer(callbackId);
    }

    private String answer(String callbackId) throws InterruptedException {
        await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("\"callbackId\":\"" + callbackId + "\""));
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void payWithoutUiPaysTheOrderFromTheBalance() throws Exception {
        PayActions.setBalance(backend.state(), token, "10.00");
        String answer = call("payWithoutUI", "{\"businessType\":\"bike\",\"amount\":\"4.00\",\"channel\":\"003\","
                + "\"orders\":[{\"guid\":\"ride-h5\",\"amount\":\"4.00\",\"type\":\"1\"}]}", "1");
        assertTrue(answer, answer.startsWith("javascript:callBack({\"code\":0,"));
        assertEquals("6.00", PayActions.wallet(backend.state(), backend.state().tokens.get(token)).balance.toPlainString());
    }

    @Test
    public void payWithoutUiAnswersAModelThatIsNoObject() throws Exception {
        String answer = call("payWithoutUI", "[]", "4");
        assertTrue(answer, answer.startsWith("javascript:callBack({\"code\":1,"));
    }

    @Test
    public void settleBalanceContractIsSignedOnItsPageThenAlreadySigned() throws Exception {
        bridge.callNative("{\"service\":\"NewAllPay\",\"action\":\"startSettleBalanceSign\",\"model\":{\"actionOrigin\":\"H5\"},\"callbackId\":\"2\"}");
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent sign = shadowOf(page).getNextStartedActivity();
        assertEquals(SignHelperActivity.class.getName(), sign.getComponent().getClassName());
        SignHelperActivity helper = Robolectric.buildActivity(SignHelperActivity.class, sign).setup().get();
        Intent web = shadowOf(helper).getNextStartedActivity();
        assertEquals(PaySchemeWebActivity.class.getName(), web.getComponent().getClassName());
        ActivityController<PaySchemeWebActivity> signPage = Robolectric.buildActivity(PaySchemeWebActivity.class, web).setup();

        // the user agrees on the sign page, which sends them back to the app
        HttpURLConnection agree = (HttpURLConnection) new URL(web.getStringExtra("url")).openConnection();
        agree.setInstanceFollowRedirects(false);
        assertEquals(302, agree.getResponseCode());
        assertEquals("appscheme://pay.example/settlebalance/sign/success", agree.getHeaderField("Location"));
        // back in the app the sign page closes itself; the server is asked for the result
        signPage.pause().resume();
        assertTrue(signPage.get().isFinishing());
        signPage.destroy();
        String signed = answer("2");
        assertTrue(signed, signed.startsWith("javascript:callBack({\"code\":0,"));
        assertTrue(helper.isFinishing());

        String again = call("startSettleBalanceSign", "{\"actionOrigin\":\"H5\"}", "3");
        assertTrue(again, again.contains("已签约") && again.contains("-40"));
    }
}
