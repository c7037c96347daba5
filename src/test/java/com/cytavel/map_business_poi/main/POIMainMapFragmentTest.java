package com.cytavel.map_business_poi.main;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytavel.mapbundle.BundleManager;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.poi.business.map.HLPHPOIMapSelectActivity;
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg;
import com.cytavel.rentcar.R;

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

import java.lang.reflect.Field;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The POI map the router's map service hands the map select page: at the device's position it
 * shows the stop the backend recommends nearest to it; with no location permission the spot fails
 * to load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class POIMainMapFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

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
        forgetLocation();
        BackendClient.signIn(app, backend, "13800000033");
    }

    @After
    public void tearDown() throws Exception {
        forgetLocation();
    }

    /** As in a fresh process, the app's location service knows no fix. */
    private static void forgetLocation() throws Exception {
        Field last = BundleManager.class.getDeclaredField("lastLocation");
        last.setAccessible(true);
        last.set(BundleManager.getInstance(), null);
    }

    private POIMainMapFragment openMap() {
        Intent intent = new Intent(app, HLPHPOIMapSelectActivity.class).putExtra("arg", new HLPHPOIMapSelectArg(9, 1, 0));
        HLPHPOIMapSelectActivity page = Robolectric.buildActivity(HLPHPOIMapSelectActivity.class, intent).setup().get();
        Fragment map = page.getSupportFragmentManager().findFragmentById(R.id.mapView);
        assertTrue(map instanceof POIMainMapFragment);
        return (POIMainMapFragment) map;
    }

    private static String bubble(POIMainMapFragment map) {
        return ((TextView) map.requireView().findViewById(R.id.tvBubble)).getText().toString();
    }

    @Test
    public void theMapShowsTheStopRecommendedNearestToThePosition() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager system = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2310);
        here.setLongitude(121.4730);
        here.setTime(System.currentTimeMillis());
        shadowOf(system).simulateLocation(here);

        POIMainMapFragment map = openMap();
        await(() -> "人民广场".equals(bubble(map)));
        assertEquals("人民广场", bubble(map));
        TextView desc = map.requireView().findViewById(R.id.tvBubbleDesc);
        assertEquals(app.getString(R.string.map_nice_oncar_point), desc.getText().toString());
        assertEquals(View.VISIBLE, desc.getVisibility());
    }

    @Test
    public void withoutTheLocationPermissionTheSpotFailsToLoad() throws Exception {
        POIMainMapFragment map = openMap();
        await(() -> app.getString(R.string.map_load_poi_failed).equals(bubble(map)));
        assertEquals(app.getString(R.string.map_load_poi_failed), bubble(map));
    }
}
