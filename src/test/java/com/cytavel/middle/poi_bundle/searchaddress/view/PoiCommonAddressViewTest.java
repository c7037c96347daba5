package com.cytavel.middle.poi_bundle.searchaddress.view;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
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
 * and becomes the bar's home; the search's Flutter host restarts on the bus's "restart". An unset
 * starred address opens the Flutter common-address page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class PoiCommonAddressViewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String guid;
    private AppCompatActivity host;
    private RecyclerView list;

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
        String token = BackendClient.signIn(app, backend, "13800000048");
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
        // the search's Flutter host from that intent replays its pause and resume on a "restart"
        // event only (the shared engine re-attached), other strings on the bus aside
        ActivityController<PoiAddrActivity> poiHost = Robolectric.buildActivity(PoiAddrActivity.class, flutter.intent).setup();
        List<String> lifecycle = new ArrayList<>();
        app.registerActivityLifecycleCallbacks(new LifecycleRecorder(poiHost.get(), lifecycle));
        EventBus.getDefault().post("refresh");
        assertEquals(List.of(), lifecycle);
        EventBus.getDefault().post("restart");
        assertEquals(List.of("paused", "resumed"), lifecycle);
        poiHost.pause().stop().destroy();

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
        // the common-address Flutter host from that intent runs and closes as a screen
        ActivityController<CommonAddrActivity> host = Robolectric.buildActivity(CommonAddrActivity.class, page).setup();
        host.pause().stop().destroy();
        assertTrue(host.get().isDestroyed());
    }

    /** Records one activity's pauses and resumes. */
    private static final class LifecycleRecorder implements Application.ActivityLifecycleCallbacks {
        private final Activity watched;
        private final List<String> events;

        LifecycleRecorder(Activity watched, List<String> events) {
            this.watched = watched;
            this.events = events;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == watched) {
                events.add("paused");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == watched) {
                events.add("resumed");
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
