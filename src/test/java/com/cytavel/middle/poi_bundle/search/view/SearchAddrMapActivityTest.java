package com.cytavel.middle.poi_bundle.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.map_business_poi.main.POIMainMapFragment;
import com.cytavel.middle.poi_bundle.search.model.PoiCityInfo;
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig;
import com.cytavel.middle.poi_bundle.searchaddress.model.ActionType;
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultParams;
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType;
import com.cytavel.rentcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendClient;

/**
 * The older POI search page for a map search (page type 0) opens the older map page in the
 * config's city, with the router's POI map; nothing is picked yet, so confirming keeps it open;
 * its cancel closes both pages with no result.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAddrMapActivityTest {

    @Test
    public void theMapSearchOpensInTheCityAndItsCancelClosesTheSearch() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SearchAddrActivity.startForResult(caller, 7, new PoiModuleConfig.Builder()
                .setPageType(0)
                .setSearchType(SearchType.END.getType())
                .setBusinessName(5)
                .setPoiCityInfo(new PoiCityInfo("上海市", "021", 31.23, 121.47, "人民广场"))
                .build());
        ShadowActivity.IntentForResult search = shadowOf(caller).getNextStartedActivityForResult();
        Activity page = Robolectric.buildActivity(SearchAddrActivity.class, search.intent).setup().get();

        ShadowActivity.IntentForResult map = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SearchAddrMapActivity.class.getName(), map.intent.getComponent().getClassName());
        assertEquals(1000, map.requestCode);
        SearchAddrMapActivity mapPage = Robolectric.buildActivity(SearchAddrMapActivity.class, map.intent).setup().get();
        // the router's POI map service hands the page its map
        assertTrue(mapPage.getSupportFragmentManager().findFragmentById(R.id.hlMapView) instanceof POIMainMapFragment);
        assertEquals(View.VISIBLE, mapPage.findViewById(R.id.hlMapView).getVisibility());
        assertEquals("上海市", ((TextView) mapPage.findViewById(R.id.mCityTv)).getText().toString());
        TextView confirm = mapPage.findViewById(R.id.confirmTv);
        assertEquals(mapPage.getString(R.string.poi_confirm_to_where_new), confirm.getText().toString());

        confirm.performClick();
        assertFalse(mapPage.isFinishing());
        mapPage.findViewById(R.id.searchCancelTv).performClick();
        assertTrue(mapPage.isFinishing());
        SearchResultParams cancelled = (SearchResultParams) shadowOf(mapPage).getResultIntent()
                .getSerializableExtra("key.search.result.params");
        assertEquals(ActionType.SEARCH_CANCEL.getType(), cancelled.getAction());

        shadowOf(page).receiveResult(map.intent, shadowOf(mapPage).getResultCode(), shadowOf(mapPage).getResultIntent());
        BackendClient.await(page::isFinishing);
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getResultIntent());
    }
}
