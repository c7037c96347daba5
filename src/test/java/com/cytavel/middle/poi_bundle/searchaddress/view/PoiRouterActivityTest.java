package com.cytavel.middle.poi_bundle.searchaddress.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity;
import com.cytavel.router.ServiceRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The old common-address entry as the settings page opens it (route /poi_bundle/poi_router_portal):
 * it forwards to the POI service's common-address screen for business 5 with its numbers as text,
 * and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiRouterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theRouteForwardsToTheCommonAddressScreen() {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("entranceSource", 1);
        extra.put("sceneType", 0);
        ServiceRouter.build(app, "/poi_bundle/poi_router_portal")
                .putExtra("poi_router_portal_extra", "/poi_search/common_address_page")
                .putExtra("poi_router_portal_param_extra", extra)
                .start();
        Intent portal = shadowOf(app).getNextStartedActivity();
        assertEquals(PoiRouterActivity.class.getName(), portal.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(PoiRouterActivity.class, portal).setup().get();
        assertTrue(page.isFinishing());
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(HLPHPOICommonAddressActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("cytavel://cytavel.com/poi_common_address?businessType=5&roleType=0", screen.getData().toString());
        @SuppressWarnings("unchecked")
        Map<String, String> ubt = (Map<String, String>) screen.getSerializableExtra("ubt_params");
        assertEquals("1", ubt.get("entranceSource"));
        assertEquals("0", ubt.get("sceneType"));
        assertEquals("1", ubt.get("entrance_source"));
    }
}
