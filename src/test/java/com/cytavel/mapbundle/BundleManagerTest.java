package com.cytavel.mapbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Fixes from the system's location service reach the app's listeners; the city rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BundleManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<AMapLocation> fixes = new ArrayList<>();
    private final List<Integer> failures = new ArrayList<>();
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationSuccess(@NonNull AMapLocation location) {
            fixes.add(location);
        }

        @Override
        public void onLocationFail(int errorCode, @NonNull String errorInfo) {
            failures.add(errorCode);
        }

        @NonNull
        @Override
        public LocationOption getLocationConfig() {
            return new LocationOption("test", 1000L);
        }
    };

    @After
    public void tearDown() {
        BundleManager.getInstance().removeListener(listener);
        BundleManager.getInstance().stopLocationService();
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void aLocationUpdateReachesItsListener() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager system = (android.location.LocationManager) app.getSystemService(Application.LOCATION_SERVICE);

        shadowOf(system).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        BundleManager.getInstance().startLocation(app, listener);
        shadowOf(system).simulateLocation(fix(31.23, 121.47));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(fixes.isEmpty());
        assertEquals(31.23, fixes.get(fixes.size() - 1).getLatitude(), 1e-9);
        // The start tasks read the same state under their own name.
        assertSame(BundleManager.getInstance(), MapLocationManager.getInstance());
        assertEquals(121.47, MapLocationManager.getInstance().getCurrentLatLng().longitude, 1e-9);
    }

    @Test
    public void withoutPermissionTheRequestFails() {
        final int[] code = {0};
        BundleManager.getInstance().requestLocation(app, new LocationCallback() {
            @Override
            public void onLocationFail(int errorCode, String errorInfo) {
                code[0] = errorCode;
            }

            @Override
            public void onLocationSuccess(AMapLocation location) {
                code[0] = -1;
            }
        });
        assertEquals(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, code[0]);
    }

    @Test
    public void aRawFixKeepsTheResolvedCityWhichBecomesTheDefault() {
        BundleManager manager = BundleManager.getInstance();
        manager.init(app, "test");
        AMapLocation resolved = new AMapLocation(fix(39.9, 116.4));
        resolved.setCityCode("010");
        resolved.setAdCode("110105");
        manager.updateLocation(resolved);

        manager.updateLocation(new AMapLocation(fix(39.91, 116.41)));

        assertEquals("010", manager.getCityCode());
        assertEquals("110105", manager.getAdCode());
        assertEquals("010", manager.getDefaultCityCode());
        assertEquals(39.91, manager.getLastLocation().getLatitude(), 1e-9);
    }
}
