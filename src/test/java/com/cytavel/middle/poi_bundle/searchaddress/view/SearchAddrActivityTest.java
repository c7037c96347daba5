package com.cytavel.middle.poi_bundle.searchaddress.view;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.cytavel.map.location.amap.AmapLocationFacade;

import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.actionqueue.action.AsyncConfigurationAction;
import com.cytavel.atlas.utils.PrivacyPolicyPrefs;
import com.cytavel.middle.poi_bundle.searchaddress.model.ActionType;
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem;
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultParams;
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType;
import com.cytavel.networking.ShadowNativeKeys;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.sankuai.waimai.router.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendClient;
import backend.BackendServer;
import backend.VehicleActions;

/**
 * The POI search page as its callers start it: for the map (page type 1) it opens the map search
 * page; the place picked there goes into the user's search history on the server and back to the
 * caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SearchAddrActivityTest {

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
        String token = BackendClient.signIn(app, backend, "13800000047");
        guid = backend.state().tokens.get(token).guid;
        // the requests carry the user's city from the last fix
        Location fix = new Location("gps");
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        AmapLocationFacade.INSTANCE.updateLocation(new AMapLocation(fix));
    }

    @Test
    public void aPlacePickedOnTheMapGoesIntoTheHistoryAndBackToTheCaller() throws Exception {
        Intent start = new Intent(app, SearchAddrActivity.class)
                .putExtra("searchType", SearchType.END.getType())
                .putExtra("key.page.type", 1);
        Activity page = Robolectric.buildActivity(SearchAddrActivity.class, start).setup().get();

        ShadowActivity.IntentForResult map = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SearchAddrMapActivity.class.getName(), map.intent.getComponent().getClassName());
        assertEquals(SearchType.END.getType(), map.intent.getIntExtra("searchType", 0));

        Map<Object, Object> picked = new HashMap<>();
        picked.put("name", "外滩");
        picked.put("address", "上海市黄浦区中山东一路");
        picked.put("poiId", "P-外滩");
        picked.put("cityCode", "021");
        picked.put("lat", "31.24");
        picked.put("lng", "121.49");
        SearchResultParams params = new SearchResultParams();
        params.setAction(ActionType.SEARCH_FINISH.getType());
        params.setBusinessType("5");
        params.setSearchResult(SearchResultItem.Companion.fromMap(picked));
        shadowOf(page).receiveResult(map.intent, Activity.RESULT_OK,
                new Intent().putExtra("key.search.result.params", params));

        List<JSONObject> history = VehicleActions.historyDestinations(backend.state(), guid);
        await(() -> !history.isEmpty() && page.isFinishing());
        JSONObject destination = history.get(0);
        assertEquals("5", destination.getString("businessType"));
        assertEquals("外滩", destination.getString("name"));
        assertEquals(121.49, destination.getJSONObject("location").getDouble("longitude"), 1e-9);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        SearchResultItem returned = (SearchResultItem) shadowOf(page).getResultIntent().getSerializableExtra("key.search.result");
        assertNotNull(returned);
        assertEquals("P-外滩", returned.getPoiId());
    }

    @Test
    public void aPlacePickedWithoutCoordinatesStillGoesBackToTheCaller() throws Exception {
        Intent start = new Intent(app, SearchAddrActivity.class)
                .putExtra("searchType", SearchType.START.getType())
                .putExtra("key.page.type", 1);
        Activity page = Robolectric.buildActivity(SearchAddrActivity.class, start).setup().get();
        ShadowActivity.IntentForResult map = shadowOf(page).getNextStartedActivityForResult();
        Map<Object, Object> picked = new HashMap<>();
        picked.put("name", "外滩");
        picked.put("poiId", "P-外滩");
        SearchResultParams params = new SearchResultParams();
        params.setAction(ActionType.SEARCH_FINISH.getType());
        params.setSearchResult(SearchResultItem.Companion.fromMap(picked));
        shadowOf(page).receiveResult(map.intent, Activity.RESULT_OK,
                new Intent().putExtra("key.search.result.params", params));

        await(page::isFinishing);
        SearchResultItem returned = (SearchResultItem) shadowOf(page).getResultIntent().getSerializableExtra("key.search.result");
        assertEquals("P-外滩", returned.getPoiId());
    }

    @Test
    public void aStartPointSearchCancelledOnTheMapClosesTheSearchWithNothingKept() throws Exception {
        // the map's startup action hands AMap the privacy agreement, as on a start after it was agreed
        PrivacyPolicyPrefs.setPrivacyAgreed(app);
        ((AsyncConfigurationAction) Router.getService(ActionService.class, "com.cytavel.map.splash.HLMapInitManager"))
                .asyncUpdateConfiguration(app);
        Intent start = new Intent(app, SearchAddrActivity.class)
                .putExtra("searchType", SearchType.START.getType())
                .putExtra("key.page.type", 1);
        Activity page = Robolectric.buildActivity(SearchAddrActivity.class, start).setup().get();
        ShadowActivity.IntentForResult map = shadowOf(page).getNextStartedActivityForResult();
        Activity mapPage = Robolectric.buildActivity(SearchAddrMapActivity.class, map.intent).setup().get();

        // nothing picked yet: confirming keeps the map open
        mapPage.findViewById(com.cytavel.rentcar.R.id.confirmTv).performClick();
        assertFalse(mapPage.isFinishing());
        mapPage.findViewById(com.cytavel.rentcar.R.id.searchCancelTv).performClick();
        assertTrue(mapPage.isFinishing());
        SearchResultParams cancelled = (SearchResultParams) shadowOf(mapPage).getResultIntent()
                .getSerializableExtra("key.search.result.params");
        assertEquals(ActionType.SEARCH_CANCEL.getType(), cancelled.getAction());

        shadowOf(page).receiveResult(map.intent, shadowOf(mapPage).getResultCode(), shadowOf(mapPage).getResultIntent());
        BackendClient.await(page::isFinishing);
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getResultIntent());
        assertTrue(VehicleActions.historyDestinations(backend.state(), guid).isEmpty());
    }
}
