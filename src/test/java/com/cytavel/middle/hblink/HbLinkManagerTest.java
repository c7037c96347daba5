package com.cytavel.middle.hblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.router.config.AppInfo2;
import com.cytavel.router.config.HelloRouter;
import com.cytavel.router.config.RouterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The launcher's app-link flow: after the Umeng key is bound and the app is ready, the first launch
 * asks once for install parameters, and a link that opens the home reaches the HbLink listener as
 * the app's own router URL.
 */
@RunWith(RobolectricTestRunner.class)
public class HbLinkManagerTest {

    @Test
    public void linkOpeningTheHomeReachesTheListenerAsARouterUrl() {
        RouterConfig routerConfig = new RouterConfig();
        routerConfig.setAppInfo(new AppInfo2() {
            @Override
            public String getScheme() {
                return "cytavel";
            }

            @Override
            public String getHost() {
                return "cytavel.com";
            }
        });
        HelloRouter.INSTANCE.setConfig(routerConfig);
        List<String> opened = new ArrayList<>();
        HbLinkManager.INSTANCE.setConfig(new HbLinkConfig(() -> true,
                (context, uri, path, params) -> opened.add(uri), null, false));

        Application app = RuntimeEnvironment.getApplication();
        HbLinkManager.INSTANCE.bindKey(app, "test-app-key");
        HbLinkManager.INSTANCE.initContext(app);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(app.getSharedPreferences("hb_umeng_link_sp", Context.MODE_PRIVATE)
                .getBoolean("key_Has_Get_InstallParams", false));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/order/detail?orderId=42"));
        Activity home = Robolectric.buildActivity(Activity.class, link).setup().get();
        HbLinkManager.INSTANCE.initActivity(home);
        assertEquals(1, opened.size());
        assertEquals("cytavel://cytavel.com/order/detail?orderId=42", opened.get(0));

        HbLinkManager.INSTANCE.release();
        HbLinkManager.INSTANCE.initActivity(home);
        assertEquals(1, opened.size());
    }
}
