package com.cytavel.facebundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;
import com.cytavel.bifrost.delegate.BifrostTinyAppDelegate;
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin;
import com.cytavel.bifrost.manager.BifrostBridgeManager;
import com.cytavel.facebundle.custom.HelloFaceVerifyAct;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.networking.crypto.utils.Prefs;
import com.cytavel.rentcar.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.AuthActions;
import backend.BackendClient;
import backend.BackendServer;
import kotlin.Unit;

/**
 * The mini-program bridge module "security": a page's risk-control call is answered with the device
 * fingerprint the gateway handshake stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SecurityMpassBridgeTest {
    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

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

    @Test
    public void aFaceVerificationTheUserLeavesIsAnsweredAsFailed() throws Exception {
        Field lastClick = FaceAuthManager.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(FaceAuthManager.INSTANCE, 0L);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        App app = () -> { };
        Page page = () -> app;
        List<JSONObject> answers = new ArrayList<>();
        JSONObject params = JSONObject.parseObject(
                AuthActions.openFaceVerification(backend.state(), "HELLO_BIO_AUTH", true).toString());
        params.put("method", "openFace");

        Class<BaseBiFrostPlugin> module =
                BifrostBridgeManager.Companion.getInstance().getBifrostBridgeServiceMap().get("security");
        module.newInstance().doAction(activity, "app1", params, result -> {
            answers.add(result);
            return Unit.INSTANCE;
        }, new BifrostTinyAppDelegate(page, app));
        for (int wait = 0; wait < 400 && shadowOf(activity).peekNextStartedActivity() == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        Intent opened = shadowOf(activity).getNextStartedActivity();
        HelloFaceVerifyAct face = Robolectric.buildActivity(HelloFaceVerifyAct.class, opened).create().start().get();
        face.findViewById(R.id.iv_finish_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment retain = (DialogFragment) face.getSupportFragmentManager().findFragmentByTag("showRetainVerifyDialog");
        retain.getDialog().findViewById(R.id.tv_out_verify).performClick();
        shadowOf(activity).receiveResult(opened, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        for (int wait = 0; wait < 400 && answers.isEmpty(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals(1, answers.size());
        assertFalse(answers.get(0).getBooleanValue("success"));
        assertEquals("-2", answers.get(0).getString("code"));
    }
}
