package com.cytavel.library.lego.service.cache;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytavel.library.lego.engine.page.ModuleMarker;
import com.sankuai.waimai.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The layout preloader the router hands out under "PreloadLayoutService" inflates queued layouts off the main thread. */
@RunWith(RobolectricTestRunner.class)
public class PreloadViewManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static View await(ModuleMarker marker, String key) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            View view = marker.getLayout(key, null);
            if (view != null) {
                return view;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void preloadedLayoutsAreHandedOutOncePerCall() throws InterruptedException {
        ModuleMarker marker = Router.getService(ModuleMarker.class, "PreloadLayoutService");
        marker.setEnable(true);
        marker.preloadLayout(context, "row", android.R.layout.simple_list_item_1, null, 2);

        View first = await(marker, "row");
        View second = await(marker, "row");
        assertTrue(first instanceof TextView);
        assertNotNull(second);
        assertNotSame(first, second);
        assertNull(marker.getLayout("row", context));
    }

    @Test
    public void nothingIsInflatedUntilEnabled() throws InterruptedException {
        PreloadViewManager manager = new PreloadViewManager();
        manager.addView("cell", android.R.layout.simple_list_item_1, null, 1);
        manager.startInflate(context);
        Thread.sleep(200);
        assertNull(manager.getLayout("cell", context));

        manager.setEnable(true);
        manager.startInflate(context);
        assertNotNull(await(manager, "cell"));
    }

    @Test
    public void aSecondPreloadInflatesOnlyTheNewLayout() throws InterruptedException {
        PreloadViewManager manager = new PreloadViewManager();
        manager.setEnable(true);
        manager.preloadLayout(context, "cell", android.R.layout.simple_list_item_1, null, 1);
        assertNotNull(await(manager, "cell"));

        manager.preloadLayout(context, "cell", android.R.layout.simple_list_item_1, null, 1);
        assertNotNull(await(manager, "cell"));
        Thread.sleep(200);
        assertNull(manager.getLayout("cell", context));
    }
}
