package com.cytavel.facebundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;
import com.cytavel.bifrost.delegate.BifrostTinyAppDelegate;
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin;
import com.cytavel.bifrost.manager.BifrostBridgeManager;
import com.cytavel.networking.crypto.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The mini-program bridge module "security": a page's risk-control call is answered with the device
 * fingerprint the gateway handshake stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityMpassBridgeTest {

    @Test
    public void riskControlDataCarriesTheStoredDeviceFingerprint() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Prefs(activity).edit().putFingerprintHash("fp-hash-1").commit2();
        App app = () -> { };
        Page page = () -> app;
        List<JSONObject> answers = new ArrayList<>();
        JSONObject params = new JSONObject();
        params.put("method", "obtainRiskControlData");

        Class<BaseBiFrostPlugin> module =
                BifrostBridgeManager.Companion.getInstance().getBifrostBridgeServiceMap().get("security");
        module.newInstance().doAction(activity, "app1", params, result -> {
            answers.add(result);
            return Unit.INSTANCE;
        }, new BifrostTinyAppDelegate(page, app));

        assertTrue(answers.get(0).getBooleanValue("success"));
        assertEquals("fp-hash-1", answers.get(0).getString("deviceFingerprinting"));
        assertEquals("fp-hash-1", answers.get(0).getString("deviceHash"));
    }
}
