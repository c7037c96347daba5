package com.cytavel.middle.poi_bundle;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper;
import com.cytavel.middle.poi_bundle.utils.AppContextHolder;
import com.cytavel.routerprotocol.service.ModuleService;
import com.sankuai.waimai.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The POI bundle's Flutter module as a caller finds it: the router's ModuleService "PoiFlutterService"
 * (FlutterPoiServiceInit), initialized with the application, keeps the application context for the
 * bundle and adds its URL handler to FlutterBoost.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterModuleTest {

    private static Object read(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void initializeKeepsTheAppContextAndAddsTheUrlHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ModuleService module = Router.getService(ModuleService.class, "PoiFlutterService");
        assertTrue(module instanceof FlutterModule);

        module.initialize(app, null);

        assertSame(app, read(AppContextHolder.class, "appContext"));
        boolean added = false;
        for (Object handler : (List<?>) read(FlutterBoostWrapper.class, "urlHandlers")) {
            added |= handler instanceof FlutterModule.FlutterUrlHandler;
        }
        assertTrue(added);
    }
}
