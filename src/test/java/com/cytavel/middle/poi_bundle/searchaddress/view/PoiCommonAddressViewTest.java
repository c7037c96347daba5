package com.cytavel.middle.poi_bundle.searchaddress.view;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.cytavel.map.location.amap.AmapLocationFacade;
import com.cytavel.middle.poi_bundle.search.view.SearchAddrActivity;
import com.cytavel.middle.poi_bundle.searchaddress.model.ActionType;
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendClient;
import backend.BackendServer;
import backend.VehicleActions;

/**
 * The common-address bar of a signed-in user with nothing saved: home, company and a starred
 * address to set. An unset home opens the POI search page for home, which opens the Flutter
 * search; the place picked there goes into the server's history, back to the search page's caller,
 * and becomes the bar's home. An unset starred address opens the Flutter common-address page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class PoiCommonAddressViewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private String guid;
    private AppCompatActivity host;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        String token = BackendClient.signIn(app, backend, "POI", "13800000048");
        guid = backend.state().tokens.get(token).guid;
        // the requests carry the user's city and area from the last fix
        Location fix = new Location("gps");
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        AMapLocation located = new AMapLocation(fix);
        located.setDistrict("黄浦区");
        located.setStreet("南京东路");
        AmapLocationFacade.INSTANCE.updateLocation(located);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PoiCommonAddressView bar = new PoiCommonAddressView(host);
        host.setContentView(bar);
        Map<String, String> ubt = new HashMap<>();
        ubt.put("business_name", "5");
        bar.onRefreshData(ubt, 2);
        list = bar.findViewById(R.id.rvCommonAddress);
        await(() -> list.getAdapter().getItemCount() == 3 && row(2) != null);
    }

    @After
    public void tearDown() throws Exception {
        BackendClient.signOut(backend);
    }

    private TextView row(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(R.id.tvCommonAddress);
    }

    private void tap(int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void anUnsetHomeIsSetThroughTheSearchPage() throws Exception {
        assertEquals(host.getString(R.string.poi_set_home_address), row(0).getText().toString());
        assertEquals(host.getString(R.string.poi_set_company_address), row(1).getText().toString());
        assertEquals(host.getString(R.string.poi_set_star_address), row(2).getText().toString());

        tap(0);
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchAddrActivity.class.getName(), search.getComponent().getClassName());
        Activity searchPage = Robolectric.buildActivity(SearchAddrActivity.class, search).setup().get();
        ShadowActivity.IntentForResult flutter = shadowOf(searchPage).getNextStartedActivityForResult();
        assertEquals(PoiAddrActivity.class.getName(), flutter.intent.getComponent().getClassName());
        assertEquals("/poi_search/search_poi/poi", flutter.intent.getStringExtra("url"));
        Map<String, Object> params = ((BoostFlutterActivity.SerializableMap) flutter.intent.getSerializableExtra("params")).getMap();
        assertEquals(3, params.get("searchType"));
        assertEquals(5, params.get("businessName"));

        Map<String, Object> picked = new HashMap<>();
        picked.put("name", "人民广场");
        picked.put("address", "上海市黄浦区人民大道");
        picked.put("poiId", "P-人民广场");
        picked.put("cityCode", "021");
        picked.put("lat", "31.23");
        picked.put("lng", "121.47");
        Map<String, Object> result = new HashMap<>();
        result.put("action", ActionType.SEARCH_FINISH.getType());
        result.put("businessType", "5");
        result.put("searchResult", picked);
        HashMap<String, Object> activityResult = new HashMap<>();
        activityResult.put("searchResultParams", result);
        shadowOf(searchPage).receiveResult(flutter.intent, Activity.RESULT_OK,
                new Intent().putExtra("ActivityResult", activityResult));

        assertTrue(searchPage.isFinishing());
        SearchResultItem returned = (SearchResultItem) shadowOf(searchPage).getResultIntent().getSerializableExtra("key.search.result");
        assertEquals("P-人民广场", returned.getPoiId());
        List<JSONObject> history = VehicleActions.historyDestinations(backend.state(), guid);
        await(() -> !history.isEmpty() && row(0) != null && "人民广场".contentEquals(row(0).getText()));
        assertEquals("人民广场", history.get(0).getString("name"));
        assertEquals("5", history.get(0).getString("businessType"));
        assertEquals("人民广场", row(0).getText().toString());
    }

    @Test
    public void anUnsetStarredAddressOpensTheFlutterCommonAddressPage() {
        tap(2);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonAddrActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/poi_search/common_address_new_page", page.getStringExtra("url"));
        Map<String, Object> params = ((BoostFlutterActivity.SerializableMap) page.getSerializableExtra("params")).getMap();
        assertEquals(3, params.get("entranceSource"));
        assertEquals(2, params.get("sceneType"));
    }
}
