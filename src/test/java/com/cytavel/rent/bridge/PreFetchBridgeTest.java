package com.cytavel.rent.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.cytavel.magiccube.v2.bridge.EventHandler;
import com.cytavel.magiccube.v2.js.bridges.webkit.WKProto;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.router.ServiceRouter;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The page's prefetch bridge ("preFetch", as the magic-cube method bridge finds it): a prefetched
 * gateway action, answered by the backend stand-in, is handed to the page that asks for it later;
 * an action never prefetched, and a request without an action, are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class PreFetchBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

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
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
    }

    @Test
    public void aPrefetchedActionReachesThePageThatAsksForIt() throws Exception {
        EventHandler bridge = ServiceRouter.getService(EventHandler.class, "preFetch");
        assertNotNull(bridge);
        JSONObject search = new JSONObject().put("action", "hello.lbs.poi.search")
                .put("arg0", new JSONObject().put("keywords", new org.json.JSONArray().put("人民广场")).put("city", "021").toString());

        Answer fetched = call(bridge, "preFetchFunc", new JSONObject().put("bizType", "rentcar").put("params", search));
        assertEquals(Integer.valueOf(0), fetched.code);
        assertTrue(fetched.data.getBoolean("success"));

        Answer read = call(bridge, "getPreFetch", new JSONObject().put("action", "hello.lbs.poi.search"));
        assertEquals(Integer.valueOf(0), read.code);
        String pois = read.data.getJSONObject("res").getJSONObject("data").toString();
        assertTrue(pois, pois.contains("人民广场"));

        assertEquals(Integer.valueOf(-2), call(bridge, "getPreFetch", new JSONObject().put("action", "rent.never.fetched")).code);
        assertEquals(Integer.valueOf(-1), call(bridge, "preFetchFunc", new JSONObject().put("bizType", "rentcar")).code);
    }

    private Answer call(EventHandler bridge, String method, JSONObject params) throws Exception {
        Answer answer = new Answer(params);
        bridge.invoke(method, answer);
        for (int wait = 0; wait < 600 && answer.code == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer to " + method, answer.code);
        return answer;
    }

    /** The page's side of one bridge call: its parameters and the answer it gets. */
    private class Answer implements WKProto {
        private final JSONObject params;
        volatile Integer code;
        volatile JSONObject data;

        Answer(JSONObject params) {
            this.params = params;
        }

        @Override public JSONObject getParams() { return params; }
        @Override public Context getContext() { return app; }
        @Override public String getStringParam(String key) { return params.optString(key); }
        @Override public String getRawParam(String key) { return params.optString(key); }
        @Override public String optParam(String key) { return params.has(key) ? params.optString(key) : null; }
        @Override public String getArg(int index) { return null; }
        @Override public void error(int code, String msg, JSONObject data) { this.data = data; this.code = code; }
        @Override public void success(JSONObject data) { this.data = data; this.code = 0; }
        @Override public void callback(String methodName, JSONObject data) { }
        @Override public void runOnMain(Runnable runnable) { runnable.run(); }
    }
}
