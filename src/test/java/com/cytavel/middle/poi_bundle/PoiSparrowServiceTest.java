package com.cytavel.middle.poi_bundle;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.cytavel.dyconfig.HLDyConfig;
import com.cytavel.dyconfig.core.ConfigParams;
import com.cytavel.map.model.base.LBSTrafficManagementBean;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler;
import com.cytavel.sparrow_gateway.props.CallbackStatus;
import com.cytavel.sparrow_gateway.props.SparrowCallback;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The pages' "poiModule" Sparrow service, registered as the generated HLPlatformServiceInit does:
 * an address with its city code ("address,cityCode") is geocoded by the map's LBS service (the
 * traffic rule of the config server sends the service's geocodes there) and answered as the
 * Flutter pages take it; an address the service does not know answers empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class PoiSparrowServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
        backend.state().putConfig("hlMap", "geoCode", "{\"businessIdentify\":[\"POISparrowGetGeocodeResult\"]}");
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void setUp() throws Exception {
        BackendClient.signIn(app, backend, "13800000045");
    }

    private Object[] call(Activity page, String method, String arg) throws InterruptedException {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        FlutterMethodChannelHandler.performAction(app, page, "poiModule." + method,
                Collections.singletonMap("arg", arg),
                new SparrowCallback((status, data) -> answer.set(new Object[]{status, data})));
        await(() -> answer.get() != null);
        assertNotNull(method + " answered", answer.get());
        return answer.get();
    }

    @Test
    public void anAddressInItsCityIsGeocodedAndAnUnknownOneAnswersEmpty() throws Exception {
        ConfigParams rule = new ConfigParams.Builder().setBizCode("hlMap").setKey("geoCode").build();
        await(() -> HLDyConfig.of(rule).getObject(LBSTrafficManagementBean.class, null) != null);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        Object[] found = call(page, "getGeocodeWithCityCode", "人民广场,021");
        assertEquals(CallbackStatus.SUCCESS, found[0]);
        Map<?, ?> geocode = (Map<?, ?>) found[1];
        assertEquals("上海市", geocode.get("city"));
        assertEquals("黄浦区", geocode.get("district"));
        double latitude = (Double) ((Map<?, ?>) geocode.get("latLonPoint")).get("latitude");
        assertTrue(latitude > 31.2 && latitude < 31.3);
        // A Chinese keyboard types the full-width comma.
        assertEquals(CallbackStatus.SUCCESS, call(page, "getGeocodeWithCityCode", "人民广场，021")[0]);

        assertEquals(CallbackStatus.EMPTY, call(page, "getGeocode", "无此地址")[0]);
    }
}
