package com.cytavel.middle.poi_bundle.bizsupport;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.amap.api.location.AMapLocation;

import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.map.location.amap.AmapLocationFacade;
import com.cytavel.middle.poi_bundle.search.model.PoiChangerListener;
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig;
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem;
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType;
import com.cytavel.networking.ShadowNativeKeys;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendClient;
import backend.BackendServer;
import backend.VehicleActions;

/**
 * The change listener a POI search's config gets by default (PoiModuleConfig.Builder): a place
 * chosen as home goes into the server's search history and becomes the home address the Flutter
 * pages read, kept on the server as well while the user's cloud sync is on; a chosen start point
 * goes into no history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class PoiChangeHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String guid;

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
        String token = BackendClient.signIn(app, backend, "13800000046");
        guid = backend.state().tokens.get(token).guid;
        // the requests carry the user's city and area from the last fix
        Location fix = new Location("gps");
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        AMapLocation located = new AMapLocation(fix);
        located.setDistrict("黄浦区");
        located.setStreet("南京东路");
        AmapLocationFacade.INSTANCE.updateLocation(located);
    }

    private static SearchResultItem place(String name) {
        Map<Object, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("address", "上海市黄浦区" + name);
        map.put("poiId", "P-" + name);
        map.put("cityCode", "021");
        map.put("lat", "31.23");
        map.put("lng", "121.47");
        return SearchResultItem.Companion.fromMap(map);
    }

    private static PoiChangerListener listenerFor(SearchType type) {
        return new PoiModuleConfig.Builder().setSearchType(type.getType()).build().getPoiChangerListener();
    }

    @Test
    public void aHomeChosenGoesIntoTheHistoryAndTheFlutterPagesStoreAStartPointIntoNoHistory() throws Exception {
        listenerFor(SearchType.START).onPoiChooseFinish(place("静安寺"), "5");
        listenerFor(SearchType.HOME).onPoiChooseFinish(place("人民广场"), "5");

        SharedPreferences store = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        String homeKey = "flutter." + UserDbHelper.getInstance().getUserInfo().getUserId() + "ph-address-home";
        List<JSONObject> history = VehicleActions.historyDestinations(backend.state(), guid);
        await(() -> !history.isEmpty() && store.contains(homeKey));
        assertEquals(1, history.size());
        JSONObject destination = history.get(0);
        assertEquals("5", destination.getString("businessType"));
        assertEquals("人民广场", destination.getString("name"));
        assertEquals(31.23, destination.getJSONObject("location").getDouble("latitude"), 1e-9);
        JSONObject home = new JSONObject(store.getString(homeKey, ""));
        assertEquals("人民广场", home.getString("shortAddr"));
        assertEquals("P-人民广场", home.getString("poiId"));
    }

    @Test
    public void aChoiceWithoutAPlaceGoesIntoNoHistory() throws Exception {
        List<JSONObject> history = VehicleActions.historyDestinations(backend.state(), guid);
        int before = history.size();
        listenerFor(SearchType.END).onPoiChooseFinish(null, "5");
        listenerFor(SearchType.END).onPoiChooseFinish(place("外滩"), "5");

        await(() -> history.size() > before);
        assertEquals("外滩", history.get(before).getString("name"));
    }
}
