package com.cytavel.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.cytavel.dyconfig.HLDyConfig;
import com.cytavel.dyconfig.core.ConfigParams;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.map.manager.HelloMapRouter;
import com.cytavel.map.model.base.LBSTrafficManagementBean;
import com.cytavel.map.model.poi.HLPoiItem;
import com.cytavel.map.model.poi.HLPoiQueryParams;
import com.cytavel.map.model.poi.HLPoiResult;
import com.cytavel.networking.ShadowNativeKeys;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendClient;
import backend.BackendServer;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** POI keyword search through HelloMapRouter, the LBS repo and the gateway, answered by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class MapSearchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
        // the traffic rule sends this app key's POI searches to the in-house service
        backend.state().putConfig("hlMap", "poiSearch", "{\"appKey\":[\"map-routed\"]}");
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void setUp() throws Exception {
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
        // as the app's start does, on the main thread
        Utils.init(app);
    }

    @After
    public void tearDown() {
        // the unreachable server's case points the setting elsewhere: back at the stand-in
        GatewayConfig.getInstance().setServerUrl(backend.url());
    }

    private HLPoiResult search(String keyWord, String city) throws Exception {
        return search(HLPoiQueryParams.POI_SEARCH_TYPE_HELLO_KEY_WORD, "map-test", keyWord, city);
    }

    private HLPoiResult search(String type, String appKey, String keyWord, String city) throws Exception {
        HLPoiQueryParams query = new HLPoiQueryParams();
        query.setPoiSearchType(type);
        query.setKeyWord(keyWord);
        query.setCityCode(city);
        query.setAppKey(appKey);
        query.setSecretKey("secret");
        // the search runs off the main thread; Retrofit hands its answer over on the main looper
        AtomicReference<Object> out = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                out.set(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> HelloMapRouter.INSTANCE.searchPoiByKeyWord(app, query, continuation)));
            } catch (Throwable t) {
                out.set(t);
            }
        });
        worker.start();
        for (int wait = 0; wait < 600 && worker.isAlive(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(50);
        }
        if (out.get() instanceof Throwable) throw new AssertionError((Throwable) out.get());
        return (HLPoiResult) out.get();
    }

    @Test
    public void keywordSearchListsTheStandInsPlacesOfTheCity() throws Exception {
        HLPoiResult result = search("人民广场", "021");
        assertEquals(0, result.getErrorInfo().getErrorCode());
        assertEquals(1, result.getPoiItems().size());
        HLPoiItem poi = result.getPoiItems().get(0);
        assertEquals("人民广场", poi.getName());
        assertTrue(poi.getLatitude() > 31 && poi.getLatitude() < 32);
    }

    @Test
    public void trafficRuleSendsAnAmapKeywordSearchToTheInHouseService() throws Exception {
        ConfigParams rule = new ConfigParams.Builder().setBizCode("hlMap").setKey("poiSearch").build();
        for (int wait = 0; wait < 200 && HLDyConfig.of(rule).getObject(LBSTrafficManagementBean.class, null) == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        HLPoiResult result = search(HLPoiQueryParams.POI_SEARCH_TYPE_AMAP_KEY_WORD, "map-routed", "人民广场", "021");
        assertEquals(1, result.getPoiItems().size());
        assertEquals("人民广场", result.getPoiItems().get(0).getName());
    }

    @Test
    public void unreachableServerGivesAnErrorAndNoPlaces() throws Exception {
        GatewayConfig.getInstance().setServerUrl("http://127.0.0.1:1");
        HLPoiResult result = search("人民广场", "021");
        assertTrue(result.getErrorInfo().getErrorCode() != 0);
        assertTrue(result.getPoiItems().isEmpty());
    }
}
