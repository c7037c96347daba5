package com.cytavel.advertbundle;

import static org.junit.Assert.assertEquals;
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

import com.cytavel.ads.base.view.banner.BannerViewPager;
import com.cytavel.ads.dataservice.AdsRepository;
import com.cytavel.advertbundle.ads.homepage.banner.HomePageBannerPreloader;
import com.cytavel.atlas.business.portal.presenter.PortalInitializer;
import com.cytavel.homepage.preload.model.HomePreloadEntity;
import com.cytavel.homepage.preload.service.HomePagePreloadService;
import com.cytavel.library.lego.EngineHolder;
import com.cytavel.library.lego.engine.EngineApi;
import com.cytavel.library.lego.service.page.LegoActivity;
import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.networking.ShadowNativeKeys;
import com.sankuai.waimai.router.Router;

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

import backend.AdsActions;
import backend.BackendClient;
import backend.BackendServer;
import backend.UiActions;

/**
 * The home's banner card (lego module homepage_banner_3) asks the ad server for its position and
 * shows the served style creative: its layout document rendered with the creative's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class HomePageBannerCardTest {

    private static final String UNIT = "11f4fe7bbbaa467ca6e4af1e8e82124f";
    private static final String STYLE = "https://cube/home-banner.json";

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
        startEngine = EngineHolder.INSTANCE.getEngine();
        PortalInitializer.registerLegoEngine();
        StyleModel doc = new StyleModel();
        doc.setStyleString("{\"type\":\"view\",\"children\":[{\"type\":\"text\",\"nodeId\":\"title\","
                + "\"text\":[{\"content\":\"${title}\"}]}]}");
        doc.setLayoutModel(doc.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(STYLE, doc);
    }

    @After
    public void tearDown() {
        EngineHolder.INSTANCE.setEngine(startEngine);
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void theHomeBannerShowsTheServersStyleCreative() throws Exception {
        AdsActions.state(backend.state()).positions.put(UNIT, new JSONObject("{\"impid\":\"" + UNIT + "\","
                + "\"ext\":{\"slotType\":1,\"width\":702,\"height\":160},\"creative\":[{\"id\":\"c1\","
                + "\"advertiser\":\"hello\",\"templateId\":\"temp_style\",\"templateGuid\":\"s1\","
                + "\"segment\":{\"styleUrl\":\"" + STYLE + "\","
                + "\"data\":{\"title\":\"Ride 3 times, get a coupon\"}}}]}"));
        UiActions.putLegoPage(backend.state(), "rentHome", new JSONArray().put(new JSONObject()
                .put("moduleKey", "homepage_banner_3").put("moduleData", new JSONObject())));
        Intent intent = new Intent(app, LegoActivity.class).setData(Uri.parse("cytavel://cytavel.com/lego?pageKey=rentHome"));
        LegoActivity page = Robolectric.buildActivity(LegoActivity.class, intent).setup().get();

        List<String> shown = new ArrayList<>();
        for (int wait = 0; wait < 300 && !shown.contains("Ride 3 times, get a coupon"); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            shown.clear();
            texts(page.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.contains("Ride 3 times, get a coupon"));
    }

    private static BannerViewPager pager(View view) {
        if (view instanceof BannerViewPager) {
            return (BannerViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BannerViewPager found = pager(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theHomeBannerTurnsItsPagesWithItsTransformer() throws Exception {
        AdsActions.state(backend.state()).positions.put(UNIT, new JSONObject("{\"impid\":\"" + UNIT + "\","
                + "\"ext\":{\"slotType\":1,\"width\":702,\"height\":160},\"creative\":["
                + "{\"id\":\"c1\",\"advertiser\":\"hello\",\"templateId\":\"temp_style\",\"templateGuid\":\"s1\","
                + "\"segment\":{\"styleUrl\":\"" + STYLE + "\",\"data\":{\"title\":\"First\"}}},"
                + "{\"id\":\"c2\",\"advertiser\":\"hello\",\"templateId\":\"temp_style\",\"templateGuid\":\"s2\","
                + "\"segment\":{\"styleUrl\":\"" + STYLE + "\",\"data\":{\"title\":\"Second\"}}}]}"));
        UiActions.putLegoPage(backend.state(), "rentHome", new JSONArray().put(new JSONObject()
                .put("moduleKey", "homepage_banner_3").put("moduleData", new JSONObject())));
        Intent intent = new Intent(app, LegoActivity.class).setData(Uri.parse("cytavel://cytavel.com/lego?pageKey=rentHome"));
        LegoActivity page = Robolectric.buildActivity(LegoActivity.class, intent).setup().get();
        BannerViewPager banner = null;
        for (int wait = 0; wait < 300 && (banner == null || banner.getChildCount() < 3); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            banner = pager(page.getWindow().getDecorView());
        }
        // the horizontal transformer turns the page left of the shown one about its right edge
        boolean turned = false;
        for (int i = 0; i < banner.getChildCount(); i++) {
            View child = banner.getChildAt(i);
            if (child.getLeft() - banner.getScrollX() == -child.getWidth()) {
                turned = child.getPivotX() == child.getWidth();
            }
        }
        assertTrue(turned);
    }

    /** The home's preload reads the ads the card cached: the image creative's picture is fetched ahead. */
    @Test
    public void theHomePreloadFetchesTheCardsCachedBannerImage() throws Exception {
        String image = "https://cdn.app.example/banner.png";
        AdsActions.state(backend.state()).positions.put(UNIT, new JSONObject("{\"impid\":\"" + UNIT + "\","
                + "\"ext\":{\"slotType\":1,\"width\":702,\"height\":160},\"creative\":[{\"id\":\"c2\","
                + "\"advertiser\":\"hello\",\"templateId\":\"temp_img\",\"segment\":{\"img\":\"" + image + "\"}}]}"));
        UiActions.putLegoPage(backend.state(), "rentHome", new JSONArray().put(new JSONObject()
                .put("moduleKey", "homepage_banner_3").put("moduleData", new JSONObject())));
        Intent intent = new Intent(app, LegoActivity.class).setData(Uri.parse("cytavel://cytavel.com/lego?pageKey=rentHome"));
        Robolectric.buildActivity(LegoActivity.class, intent).setup();
        for (int wait = 0; wait < 300 && !AdsRepository.INSTANCE.hasCache(UNIT); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        HomePageBannerPreloader preloader = (HomePageBannerPreloader) Router.getService(HomePagePreloadService.class, "HomePageBannerAdCardPreload");
        HomePreloadEntity preload = preloader.asyncPreloadHomeEntity(app);
        // the card's next start takes the preloaded ads, so none are left for another test
        preloader.useData();
        assertEquals(image, preload.getPreloadImages().get(0).getImageUrl());
    }
}
