package com.cytavel.userbundle.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytavel.router.ServiceRouter;
import com.cytavel.user.service.AdvertLoadListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The user module's popup queue as the router hands it (UserModuleServiceInit, key
 * LoadAdvertServiceImplKey): queued popups wait until the launcher's presenter reports the splash
 * advert finished, then run in the order queued.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertPopQueueTest {

    /** The queue and its flag are the process's; a new process starts before the advert. */
    @Before
    public void beforeTheAdvert() throws Exception {
        Field loaded = AdvertPopQueue.class.getDeclaredField("hasLoadAdvert");
        loaded.setAccessible(true);
        loaded.set(null, false);
        Field queue = AdvertPopQueue.class.getDeclaredField("flowPopQueue");
        queue.setAccessible(true);
        ((Collection<?>) queue.get(null)).clear();
    }

    @Test
    public void queuedPopupsWaitForTheSplashAdvert() {
        AdvertPopQueue popups = (AdvertPopQueue) ServiceRouter.getService(AdvertLoadListener.class);
        List<String> ran = new ArrayList<>();
        popups.addQueue(() -> ran.add("first"));
        popups.addQueue(() -> ran.add("second"));
        assertTrue(ran.isEmpty());
        assertFalse(AdvertPopQueue.isHasLoadAdvert());

        // as PortalPresenterImpl.onAdvertFinished does
        ServiceRouter.getService(AdvertLoadListener.class).afterLoadAdvert();

        assertEquals(Arrays.asList("first", "second"), ran);
        assertTrue(AdvertPopQueue.isHasLoadAdvert());
    }
}
