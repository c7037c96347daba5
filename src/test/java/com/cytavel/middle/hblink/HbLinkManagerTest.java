package com.cytavel.middle.hblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.business.scheme.HostSchemeActivity;
import com.cytavel.middle.hblink.umeng.ULinkManager;
import com.cytavel.router.config.AppInfo2;
import com.cytavel.router.config.HelloRouter;
import com.cytavel.router.config.RouterConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The launcher's app-link flow: after the Umeng key is bound and the app is ready, the first launch
 * asks once for install parameters, and a link that opens the home reaches the HbLink listener as
 * the app's own router URL; the home page (PortalActivity's config) opens it through the app's link
 * handling, and a link the link service cannot read opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HbLinkManagerTest {

    /** U-Link's binding is process-wide (once a process): the next test starts without it. */
    @After
    public void forgetTheLinkBinding() throws Exception {
        HbLinkManager.INSTANCE.release();
        for (String flag : new String[]{"initialized", "appReady"}) {
            Field field = ULinkManager.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(null, new AtomicBoolean());
        }
    }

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

    @Test
    public void theHomeOpensALinksRouteAndALinkTheServiceCannotReadOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<PortalActivity> home = Robolectric.buildActivity(PortalActivity.class, launch).setup();
        // once agreed: UMTask binds the key, the home page tells the link module the app is ready
        HbLinkManager.INSTANCE.bindKey(app, "test-app-key");
        HbLinkManager.INSTANCE.initContext(home.get());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/security/record/auth?sceneNo=3")));
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("cytavel://cytavel.com/security/record/auth?sceneNo=3", opened.getDataString());
        assertEquals(HostSchemeActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);

        // a link that is no hierarchical URI: the link service reports an error and nothing opens
        Activity other = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:help@link.example"))).setup().get();
        HbLinkManager.INSTANCE.initActivity(other);
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        assertNull(shadowOf(other).getNextStartedActivity());
        home.pause().stop().destroy();
    }
}
