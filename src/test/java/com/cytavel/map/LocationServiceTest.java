package com.cytavel.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.cytavel.actionqueue.action.ActionService;
import com.cytavel.actionqueue.action.AsyncConfigurationAction;
import com.cytavel.atlas.utils.PrivacyPolicyPrefs;

import com.cytavel.map.location.LocationCache;
import com.cytavel.map.location.model.OnceLocationBean;
import com.cytavel.map.location.service.LocationServiceImpl;
import com.cytavel.map.location.service.a.LocationCallback;
import com.cytavel.map.location.service.b.LocationService;
import com.cytavel.map.location.service.model.HelloLocationBean;
import com.cytavel.map.location.service.model.HelloLocationLatLng;
import com.cytavel.map.location.service.model.LocationBusinessInfo;
import com.cytavel.map.location.service.model.LocationBusinessType;
import com.cytavel.map.location.service.model.LocationParams;
import com.cytavel.map.navigator.drive.HelloNavigatorFactory;
import com.cytavel.mapbundle.LocationManager2;
import com.sankuai.waimai.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The location router service (MapLocationServiceInit's LocationServiceImpl) as business code finds it. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    private Application app;
    private LocationServiceImpl service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocationService found = Router.getService(LocationService.class, "MapLocationServiceImplKey");
        assertTrue(found instanceof LocationServiceImpl);
        service = (LocationServiceImpl) found;
    }

    private static LocationBusinessInfo business(String scene) {
        LocationBusinessInfo info = new LocationBusinessInfo();
        info.setBusinessType(LocationBusinessType.BUSINESS_MAP);
        info.setBusinessScene(scene);
        return info;
    }

    @Test
    public void latestFixesAreReadBackTheMoreAccurateFirst() {
        // fixes as the AMap and Tencent updaters hand them to the cache
        LocationCache.INSTANCE.cacheTencent(new OnceLocationBean(31.2317, 121.4726, 0, 0f, 0f, 10f, "network", 0, null, null));
        LocationCache.INSTANCE.cacheAmap(new OnceLocationBean(31.1941, 121.3205, 0, 0f, 0f, 8f, "gps", 0, null, null));
        LocationCache.INSTANCE.cacheAmap(new OnceLocationBean(0, 121.0, 0, 0f, 0f, 1f, "gps", 0, null, null));

        HelloLocationLatLng best = service.getLocationLatLng(business("map_test"));
        assertEquals(31.1941, best.getLatitude(), 1e-9);
        assertEquals(121.3205, best.getLongitude(), 1e-9);
        // no business scene: nothing is handed out
        assertNull(service.getLocationLatLng(business(null)));
    }

    @Test
    public void onceLocationWithoutBusinessIsRefusedWithMinusOne() {
        List<Integer> codes = new ArrayList<>();
        service.getOnceLocation(app, business(null), new LocationParams(), new LocationCallback() {
            @Override
            public void onSuccess(HelloLocationBean locationResult) {
                codes.add(0);
            }

            @Override
            public void onError(Integer code, String errorMsg) {
                codes.add(code);
            }
        });
        assertEquals(Collections.singletonList(-1), codes);
    }

    /** A location request as the home makes it once started (PortalPresenterImpl.requestLocation). */
    private List<Integer> requestLocation() {
        List<Integer> failures = new ArrayList<>();
        LocationManager2.getInstance().startLocation(app, new com.cytavel.mapbundle.LocationCallback() {
            @Override
            public void onLocationFail(int errorCode, String errorInfo) {
                failures.add(errorCode);
            }

            @Override
            public void onLocationSuccess(AMapLocation location) {
            }
        });
        return failures;
    }

    @Test
    public void theLocationStartHandsThePrivacyAgreementToAMapsSdks() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        requestLocation();
        // not agreed yet: AMap's navigator refuses
        assertNull(HelloNavigatorFactory.INSTANCE.create(app));
        // the portal's privacy dialog agreed, the next request gives AMap the consent
        PrivacyPolicyPrefs.setPrivacyAgreed(app);
        requestLocation();
        assertNotNull(HelloNavigatorFactory.INSTANCE.create(app));
    }

    @Test
    public void withoutTheLocationPermissionTheRequestFailsBeforeAMap() {
        PrivacyPolicyPrefs.setPrivacyAgreed(app);
        assertEquals(Collections.singletonList(-2), requestLocation());
        // the request stopped before AMap was given the consent
        assertNull(HelloNavigatorFactory.INSTANCE.create(app));
    }

    @Test
    public void theMapsStartupActionGivesAMapTheAgreement() {
        // the deferred startup action the map's generated init registers, as the action queue finds it
        ActionService action = Router.getService(ActionService.class, "com.cytavel.map.splash.HLMapInitManager");
        PrivacyPolicyPrefs.setPrivacyAgreed(app);
        assertNull(HelloNavigatorFactory.INSTANCE.create(app));
        ((AsyncConfigurationAction) action).asyncUpdateConfiguration(app);
        // the served map and navigation SDKs share one consent record
        assertNotNull(HelloNavigatorFactory.INSTANCE.create(app));
    }
}
