package com.cytavel.library.lego.service.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.atlas.business.portal.presenter.PortalInitializer;
import com.cytavel.library.lego.engine.EngineApi;
import com.cytavel.library.lego.EngineHolder;
import com.cytavel.networking.ShadowNativeKeys;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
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
import backend.UiActions;

/** A lego page (LegoActivity, the page key in its data's query) shows the modules the server gives for that page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class LegoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private EngineApi startEngine;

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
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
        // the lego engine, as the launcher's portal installs it
        startEngine = EngineHolder.INSTANCE.getEngine();
        PortalInitializer.registerLegoEngine();
    }

    @After
    public void tearDown() {
        EngineHolder.INSTANCE.setEngine(startEngine);
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void thePageShowsTheServersModules() throws Exception {
        UiActions.putLegoPage(backend.state(), "balanceHome", new JSONArray().put(new JSONObject()
                .put("moduleKey", "LEGO_ALPHAPAY_BALANCE_MESSAGE")
                .put("moduleData", new JSONObject().put("guideMessages",
                        new JSONArray().put(new JSONObject().put("message", "Top up 50, get 5 back"))))));
        Intent intent = new Intent(app, LegoActivity.class).setData(Uri.parse("cytavel://cytavel.com/lego?pageKey=balanceHome"));
        LegoActivity page = Robolectric.buildActivity(LegoActivity.class, intent).setup().get();

        List<String> shown = new ArrayList<>();
        for (int wait = 0; wait < 200 && !shown.contains("Top up 50, get 5 back"); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            shown.clear();
            texts(page.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.contains("Top up 50, get 5 back"));
    }
}
