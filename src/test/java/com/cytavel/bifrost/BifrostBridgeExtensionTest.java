package com.cytavel.bifrost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A mini-program page's "bifrost" call as the engine hands it to the bridge extension the app
 * registers (BifrostBridgeExtension): the call's type names the plugin in the JS bridge service the
 * start registers (BiFrostJSBridgeServiceImpl), or else its module names one BifrostBridgeManager
 * knows; the plugin answers the page through the BridgeCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class BifrostBridgeExtensionTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int exits;
    private final App app = () -> exits++;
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

    private void call(Activity from, JSONObject params) throws Exception {
        ApiContext context = new ApiContext() {
            @Override
            public Activity getActivity() {
                return from;
            }

            @Override
            public String getAppId() {
                return "2021000000000001";
            }
        };
        new BifrostBridgeExtension().bifrost(context, params, callback, app, page);
    }

    private static JSONObject params(String... pairs) {
        JSONObject params = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    @Test
    public void aCallsTypeRunsThePluginTheJsBridgeServiceNames() throws Exception {
        call(activity, params("type", "storage", "action", "set", "key", "city", "data", "021"));
        call(activity, params("type", "storage", "action", "get", "key", "city"));

        assertEquals(2, answers.size());
        assertTrue(answers.get(0).getBooleanValue("success"));
        assertEquals("021", answers.get(1).getString("data"));
    }

    @Test
    public void aModuleCallReachesItsPluginUnknownOnesGetNoAnswerAndPagelessOnesAnError() throws Exception {
        call(activity, params("type", "closeTinyApp", "module", "mpaas_platform", "method", "exitTinyApp"));
        call(activity, params("type", "closeTinyApp", "module", "no_such_module"));
        call(null, params("type", "storage", "action", "get", "key", "city"));

        assertEquals(1, exits);
        assertEquals(2, answers.size());
        assertTrue(answers.get(0).getBooleanValue("success"));
        assertTrue(answers.get(1).containsKey("error"));
    }

    @Test
    public void aLoginCallWithItsFlagAsTextIsAnswered() throws Exception {
        call(activity, params("type", "login", "needLogin", "false"));

        assertEquals(1, answers.size());
        assertTrue(answers.get(0).getBooleanValue("success"));
    }
}
