package com.cytavel.bifrost.embedview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.cytavel.bifrost.embedview.encounterview.BaseEmbedView;
import com.cytavel.bifrost.embedview.webview.HBEmbedWebView;
import com.cytavel.bifrost.embedview.webview.HBMpaasH5EmbedView;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.mpaas.mriver.integration.embed.RVEmbedProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A mini-program page's embedded web view (type hl-native-webview): the engine's start registers the
 * app's embed views with its embed proxy; the engine creates the view with the page's url, and the
 * H5 page and the mini-program talk to each other through it.
 */
@RunWith(RobolectricTestRunner.class)
public class HBEmbedWebViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final App app = () -> { };
    private final Page page = () -> app;
    private final List<JSONObject> answers = new ArrayList<>();
    private final BridgeCallback callback = new BridgeCallback() {
        @Override
        public void sendJSONResponse(JSONObject data) {
            answers.add(data);
        }

        @Override
        public void sendBridgeResponse(BridgeResponse response) {
            answers.add(response.get());
        }
    };

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            WebView found = webViewIn(group.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the H5 page's hlBridge.postMessage hands the app. */
    private static void postFromPage(WebView webView, String body) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("__hlBridgeAndroid__");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, body);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theEngineCreatesTheEmbedWebViewThatLoadsThePageAndAnswersBothSides() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        BiFrostServiceManager.getBiFrostService().initMPaaS(application, true);
        // (an earlier start of the engine in this process may still be finishing on the I/O executor)
        for (int wait = 0; wait < 200 && !BiFrostServiceManager.getBiFrostService().getInitStatus(); wait++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Class<?> type = RVProxy.get(RVEmbedProxy.class).getEmbedViewClass("hl-native-webview");
        assertEquals(HBEmbedWebView.class, type);
        assertEquals(HBMpaasH5EmbedView.class,
                RVProxy.get(RVEmbedProxy.class).getEmbedViewClass("hl-mpaas-webview"));
        BaseEmbedView embed = (BaseEmbedView) type.newInstance();
        embed.onCreate(activity, page, (event, data, answer) -> { });
        View view = embed.createView(320, 200, "embed1", "hl-native-webview",
                Collections.singletonMap("url", "https://m.cytavel.com/embed/news"));
        WebView webView = webViewIn(view);
        assertEquals("https://m.cytavel.com/embed/news", shadowOf(webView).getLastLoadedUrl());

        // the H5 page: a known method is answered ok to its callback id, an unknown one refused
        postFromPage(webView, "{\"method\":\"sendToMini\",\"params\":{\"a\":1},\"callbackId\":\"c1\"}");
        assertEquals("window.HLBridge && window.HLBridge._onNativeResult(\"c1\",{\"ok\":true});",
                shadowOf(webView).getLastEvaluatedJavascript());
        postFromPage(webView, "{\"method\":\"closeAll\",\"callbackId\":\"c2\"}");
        String refused = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(refused, refused.contains("_onNativeResult(\"c2\",") && refused.contains("\"ok\":false")
                && refused.contains("unknown method: closeAll"));

        // the mini-program: a message for the H5 page is passed on, and every message is answered
        JSONObject message = new JSONObject();
        message.put("actionType", "notifyH5");
        JSONObject payload = new JSONObject();
        payload.put("tab", "news");
        message.put("data", payload);
        embed.onReceivedMessage("mpaasCustomEvent", message, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.HLBridge && window.HLBridge._onNativeEvent(\"notifyH5\",{\"tab\":\"news\"});",
                shadowOf(webView).getLastEvaluatedJavascript());
        embed.onReceivedMessage("otherEvent", null, callback);
        assertEquals(2, answers.size());
        assertTrue(answers.get(0).getBooleanValue("success"));
        assertTrue(answers.get(1).getBooleanValue("success"));
    }
}
