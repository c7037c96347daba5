package com.cytavel.component.cache.sparrow;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler;
import com.cytavel.sparrow_gateway.props.SparrowCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The pages' "cache" Sparrow service over the app's cache (set up by the start): a value stored in
 * a space is read back, and clearing the space's entries of a strategy drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class HelloCacheSparrowServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Object[]> answers = new ArrayBlockingQueue<>(1);

    private Object call(String method, Map<String, Object> params) throws InterruptedException {
        FlutterMethodChannelHandler.performAction(app, null, "cache." + method, params,
                new SparrowCallback((status, data) -> answers.add(new Object[]{data})));
        Object[] answer = answers.poll(10, TimeUnit.SECONDS);
        return answer == null ? "no answer" : answer[0];
    }

    @Test
    public void aStoredValueIsReadBackUntilItsStrategyIsCleared() throws Exception {
        // as the generated HLPlatformServiceInit registers it under the class its key names
        HLPlatformServiceLoader.put(SparrowService.class,
                "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/component/cache/sparrow/HelloCacheSparrowService",
                "{\"value\":\"cache\"}", HelloCacheSparrowService.class);
        Map<String, Object> entry = new HashMap<>();
        entry.put("key", "lastTrip");
        entry.put("spaceName", 1);
        entry.put("strategies", Arrays.asList("logout"));

        Map<String, Object> stored = new HashMap<>(entry);
        stored.put("value", "bike-8800123");
        assertEquals(true, ((Map<?, ?>) call("setString", stored)).get("data"));
        assertEquals("bike-8800123", call("getString", entry));

        Map<String, Object> clear = new HashMap<>();
        clear.put("spaceName", "1");
        clear.put("strategies", "logout");
        assertEquals(true, call("clearAll", clear));
        assertEquals(null, call("getString", entry));
        assertEquals(false, call("containsValue", entry));
    }

    @Test
    public void clearingAStrategyKeepsTheEntriesOfALongerOne() throws Exception {
        HLPlatformServiceLoader.put(SparrowService.class,
                "Lcom/cytavel/sparrow_annotation/SparrowService;@com/cytavel/component/cache/sparrow/HelloCacheSparrowService",
                "{\"value\":\"cache\"}", HelloCacheSparrowService.class);
        Map<String, Object> entry = new HashMap<>();
        entry.put("key", "lastTrip");
        entry.put("spaceName", 1);
        entry.put("strategies", Arrays.asList("logout_all"));
        // kept on disk only
        entry.put("cacheOptions", 2);
        Map<String, Object> stored = new HashMap<>(entry);
        stored.put("value", "bike-8800123");
        assertEquals(true, ((Map<?, ?>) call("setString", stored)).get("data"));

        Map<String, Object> clear = new HashMap<>();
        clear.put("spaceName", "1");
        clear.put("strategies", "logout");
        call("clearAll", clear);
        assertEquals("bike-8800123", call("getString", entry));
    }
}
