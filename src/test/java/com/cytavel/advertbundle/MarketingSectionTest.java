package com.cytavel.advertbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.cytavel.atlas.business.portal.presenter.PortalInitializer;
import com.cytavel.library.lego.EngineHolder;
import com.cytavel.library.lego.engine.EngineApi;
import com.cytavel.library.lego.service.page.LegoActivity;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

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

import backend.BackendClient;
import backend.BackendServer;
import backend.UiActions;

/**
 * The home's marketing section (lego module adv_big_sale): a page whose module data holds no
 * marketing ads shows the section's plain header, with the marketing ad view hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class MarketingSectionTest {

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
        startEngine = EngineHolder.INSTANCE.getEngine();
        PortalInitializer.registerLegoEngine();
    }

    @After
    public void tearDown() {
        EngineHolder.INSTANCE.setEngine(startEngine);
    }

    @Test
    public void withoutMarketingAdsTheSectionShowsItsPlainHeader() throws Exception {
        UiActions.putLegoPage(backend.state(), "rentHome", new JSONArray().put(new JSONObject()
                .put("moduleKey", "adv_big_sale").put("moduleData", new JSONObject().put("adm", new JSONArray()))));
        Intent intent = new Intent(app, LegoActivity.class).setData(Uri.parse("cytavel://cytavel.com/lego?pageKey=rentHome"));
        LegoActivity page = Robolectric.buildActivity(LegoActivity.class, intent).setup().get();

        View header = null;
        for (int wait = 0; wait < 300 && header == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            header = page.getWindow().getDecorView().findViewById(R.id.header_iv);
        }
        assertNotNull(header);
        shadowOf(Looper.getMainLooper()).idle();
        View section = (View) header.getParent();
        assertEquals(View.GONE, section.findViewById(R.id.container_ad_view).getVisibility());
        float density = app.getResources().getDisplayMetrics().density;
        assertTrue(header.getLayoutParams().height >= (int) (60 * density));
    }
}
