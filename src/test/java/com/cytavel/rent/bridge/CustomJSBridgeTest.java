package com.cytavel.rent.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.cytavel.magiccube.v2.bridge.EventHandler;
import com.cytavel.magiccube.v2.js.bridges.webkit.WKProto;
import com.cytavel.router.ServiceRouter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The rent pages' custom bridge ("rentcar_wk", as the magic-cube method bridge finds it): a value a
 * page saves under a sync id and key is read back under the same pair; a read without a key, a
 * running-apps call without its "params" string and an unknown method are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomJSBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        Field prefs = GlobalSyncDataStore.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(GlobalSyncDataStore.INSTANCE, null);
    }

    @Test
    public void aSavedValueIsReadBackUnderItsSyncIdAndKey() throws Exception {
        EventHandler bridge = ServiceRouter.getService(EventHandler.class, "rentcar_wk");
        assertNotNull(bridge);

        Answer saved = call(bridge, "saveSyncCache", new JSONObject().put("syncId", "ride").put("key", "city").put("value", "021"));
        assertEquals(Integer.valueOf(0), saved.code);

        JSONObject read = new JSONObject().put("params", new JSONObject().put("syncId", "ride").put("key", "city").toString());
        Answer answer = call(bridge, "getSyncCache", read);
        assertEquals(Integer.valueOf(0), answer.code);
        assertEquals("021", answer.data.getString("data"));

        JSONObject noKey = new JSONObject().put("params", new JSONObject().put("syncId", "ride").toString());
        assertEquals(Integer.valueOf(-1), call(bridge, "getSyncCache", noKey).code);
        assertEquals(Integer.valueOf(-1), call(bridge, "clearSyncCache", new JSONObject()).code);
    }

    @Test
    public void aRunningAppsCallWithoutItsParamsStringIsRefused() throws Exception {
        EventHandler bridge = ServiceRouter.getService(EventHandler.class, "rentcar_wk");
        assertEquals(Integer.valueOf(-1), call(bridge, "getRunningApp", new JSONObject().put("scene", "order")).code);
    }

    private Answer call(EventHandler bridge, String method, JSONObject params) {
        Answer answer = new Answer(params);
        bridge.invoke(method, answer);
        assertNotNull("no answer to " + method, answer.code);
        return answer;
    }

    /** The page's side of one bridge call: its parameters and the answer it gets. */
    private class Answer implements WKProto {
        private final JSONObject params;
        Integer code;
        JSONObject data;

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
