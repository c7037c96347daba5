package com.cytavel.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytavel.router.config.HelloRouter;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The router as the app sets it up: generated tables and services, paths under the app's scheme and host. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRouterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pathOpensTheActivityOfItsGeneratedTable() {
        List<Integer> results = new ArrayList<>();
        ServiceRouter.build(app, "/app/home")
                .putExtra("bottomTab", "HitchHome")
                .setRequestListener(listener(results))
                .start();

        assertEquals(Collections.singletonList(200), results);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cytavel.atlas.business.portal.PortalActivity", started.getComponent().getClassName());
        assertEquals("cytavel://cytavel.com/app/home", started.getData().toString());
        assertEquals("HitchHome", started.getStringExtra("bottomTab"));
    }

    @Test
    public void pathWithNoRouteFailsWith404AndStartsNothing() {
        List<Integer> results = new ArrayList<>();
        ServiceRouter.build(app, "cytavel://cytavel.com/no/such/path").setRequestListener(listener(results)).start();

        assertEquals(Collections.singletonList(404), results);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void httpLinkIsRefusedByTheSchemeHandler() {
        List<Integer> results = new ArrayList<>();
        ServiceRouter.open(app, "https://example.com/app/home").setRequestListener(listener(results)).start();

        assertEquals(Collections.singletonList(403), results);
    }

    @Test
    public void configListenerIsToldHowEachRouteEnded() {
        List<Integer> results = new ArrayList<>();
        // the app's start made this config; the next start makes a new one
        HelloRouter.INSTANCE.getConfig().setRouter(listener(results));
        ServiceRouter.build(app, "/app/home").start();
        ServiceRouter.build(app, "cytavel://cytavel.com/no/such/path").start();
        assertEquals(java.util.Arrays.asList(200, 404), results);
    }

    @Test
    public void generatedServiceIsFoundByInterfaceAndKey() {
        IUriAnnotationInit table = Router.getService(IUriAnnotationInit.class,
                "com.sankuai.waimai.router.generated.UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7");
        assertNotNull(table);
        assertTrue(table instanceof UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7);
        assertNull(Router.getService(IUriAnnotationInit.class, "no.such.Key"));
    }

    private static com.cytavel.router.listener.RequestListener listener(List<Integer> results) {
        return new com.cytavel.router.listener.RequestListener() {
            @Override
            public void onSuccess(RouterRequest request) {
                results.add(200);
            }

            @Override
            public void onFailure(RouterRequest request, int errorCode) {
                results.add(errorCode);
            }
        };
    }
}
