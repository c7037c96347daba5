package com.cytavel.sparrow_gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.sparrow.locationservice.LocationService;
import com.cytavel.sparrow.pay.PayService;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.exceptions.SparrowException;
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler;
import com.cytavel.sparrow_gateway.props.CallbackStatus;
import com.cytavel.sparrow_gateway.props.SparrowCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** A Flutter call through the Sparrow gateway to a registered service. */
@RunWith(RobolectricTestRunner.class)
public class SparrowGatewayTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void callReachesTheServiceMethodByName() {
        // the A/B service as the app's generated HLPlatformServiceInit registers it
        Map<String, Object> params = new HashMap<>();
        params.put("experimentId", "202401010000000101");
        params.put("defaultVersionId", "202401010000000102");
        Object[] answer = new Object[2];
        FlutterMethodChannelHandler.performAction(app, null, "galileosdk.fetchCache", params,
                new SparrowCallback((status, data) -> {
                    answer[0] = status;
                    answer[1] = data;
                }));
        assertEquals(CallbackStatus.SUCCESS, answer[0]);
        Map<?, ?> result = (Map<?, ?>) answer[1];
        assertEquals("202401010000000102", result.get("versionId"));
        assertEquals(2, result.get("type"));

        try {
            FlutterMethodChannelHandler.performAction(app, null, "galileosdk.noSuchMethod", params,
                    new SparrowCallback((status, data) -> fail("answered " + status)));
            fail("an unknown method was performed");
        } catch (SparrowException e) {
            assertEquals(CallbackStatus.NOT_FOUND, e.getStatus());
        }
    }

    @Test
    public void openingTheLocationSettingsAnswersTrue() {
        HLPlatformServiceLoader.put(SparrowService.class, "test@location", "{\"value\":\"location\"}", LocationService.class);
        Object[] answer = new Object[1];
        FlutterMethodChannelHandler.performAction(app, null, "location.openLocationSettings", new HashMap<>(),
                new SparrowCallback((status, data) -> answer[0] = data));
        assertEquals(true, answer[0]);
    }

    @Test
    public void aPaymentWithoutItsOrderIsRefused() {
        HLPlatformServiceLoader.put(SparrowService.class, "test@pay", "{\"value\":\"pay\"}", PayService.class);
        Object[] answer = new Object[1];
        Map<String, Object> params = new HashMap<>();
        params.put("arguments", "");
        FlutterMethodChannelHandler.performAction(app, null, "pay.dopay", params,
                new SparrowCallback((status, data) -> answer[0] = data));
        assertEquals(-1001, ((Map<?, ?>) answer[0]).get("code"));
    }
}
