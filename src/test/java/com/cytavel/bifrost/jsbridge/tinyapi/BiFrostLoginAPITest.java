package com.cytavel.bifrost.jsbridge.tinyapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSONObject;
import com.cytavel.bifrost.BifrostBridgeExtension;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.userbundle.business.login.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;

/**
 * A web page's "login" bridge call with forceLogin (the 我的 tab's), as the engine hands it to the
 * bridge extension: the login page opens, and once the user has signed in through it the page is
 * answered with the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class BiFrostLoginAPITest {

    private static final String PHONE = "13800000391";
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Test
    public void aPageThatForcesSignInIsAnsweredOnceTheUserSignsIn() throws Exception {
        Activity tab = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<JSONObject> answers = new ArrayList<>();
        BridgeCallback callback = new BridgeCallback() {
            @Override
            public void sendJSONResponse(JSONObject data) {
                answers.add(data);
            }

            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                answers.add(response.get());
            }
        };
        ApiContext context = new ApiContext() {
            @Override
            public Activity getActivity() {
                return tab;
            }

            @Override
            public String getAppId() {
                return "2021000000000001";
            }
        };
        App me = () -> { };
        JSONObject params = new JSONObject();
        params.put("type", "login");
        params.put("forceLogin", true);

        new BifrostBridgeExtension().bifrost(context, params, callback, me, (Page) () -> me);
        Intent login = shadowOf(tab).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        String token = BackendClient.signIn(app, backend, PHONE);
        BackendClient.await(() -> !answers.isEmpty());

        assertEquals(1, answers.size());
        assertTrue(answers.get(0).getBooleanValue("success"));
        assertEquals(token, answers.get(0).getString("token"));
        assertEquals(PHONE, answers.get(0).getString("mobile"));
    }
}
