package com.cytavel.wechatauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.wxapi.WXEntryActivity;
import com.cytavel.wxapi.WeChatDevice;
import com.dalbelio.hybrid.control.HybridControl;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * A web page asks for a WeChat sign-in code through the bridge "authService/tripartite": on a
 * device with WeChat the request goes to WeChat, whose answer (through WXEntryActivity) reaches the
 * waiting sign-in's result receiver and the page; without WeChat the page hears "not installed".
 */
@RunWith(RobolectricTestRunner.class)
public class AppAuthHybridServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private WebActivity page;
    private WebView webView;
    private HybridControl bridge;

    @Before
    public void openPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/auth.html").start();
        page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .create().start().postCreate(null).get();
        webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(com.cytavel.rentcar.R.id.http_root_view)).getWebView();
        bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private String askForCode(String callbackId) {
        bridge.callNative("{\"service\":\"authService/tripartite\",\"action\":\"auth_getWechatAuthCode\","
                + "\"model\":{\"scope\":\"snsapi_userinfo\",\"state\":\"page-1\"},\"callbackId\":\"" + callbackId + "\"}");
        return callbackId;
    }

    private String answer(String callbackId) throws InterruptedException {
        await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("\"callbackId\":\"" + callbackId + "\""));
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void weChatsGrantedCodeReachesThePage() throws Exception {
        WeChatDevice.install(app);
        askForCode("1");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals(WeChatDevice.PACKAGE, toWeChat.getComponent().getPackageName());
        assertEquals("page-1", toWeChat.getStringExtra("_wxapi_sendauth_req_state"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-7";
        resp.state = "page-1";
        WeChatDevice.answer(WXEntryActivity.class, resp);
        String answer = answer("1");
        assertTrue(answer, answer.contains("\"errCode\":0") && answer.contains("\"code\":\"wx-code-7\"")
                && answer.contains("\"state\":\"page-1\""));
    }

    @Test
    public void withoutWeChatThePageHearsNotInstalled() throws Exception {
        String answer = answer(askForCode("2"));
        assertTrue(answer, answer.contains("\"errCode\":-6"));
    }
}
