package com.cytavel.rent.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytavel.router.ServiceRouter;
import com.cytavel.routerprotocol.service.homepage.HomepageLoadCallback;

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
 * The home page's queue as the router hands it (HomepageServiceInit): the home's work (its pending
 * dialogs and permission request) waits until the splash advert is finished, then runs in the
 * order queued; queued afterwards, it runs at once.
 */
@RunWith(RobolectricTestRunner.class)
public class HomepageAdvertQueueTest {

    /** The queue and its flag are the process's; a new process starts before the advert. */
    @Before
    public void beforeTheAdvert() throws Exception {
        Field loaded = HomepageAdvertQueue.class.getDeclaredField("hasLoadAdvert");
        loaded.setAccessible(true);
        loaded.set(null, false);
        Field queue = HomepageAdvertQueue.class.getDeclaredField("flowPopQueue");
        queue.setAccessible(true);
        ((Collection<?>) queue.get(null)).clear();
    }

    @Test
    public void theHomesWorkWaitsForTheSplashAdvert() {
        HomepageLoadCallback home = ServiceRouter.getService(HomepageLoadCallback.class);
        List<String> ran = new ArrayList<>();
        home.addQueue(() -> ran.add("dialogs"));
        home.addQueue(() -> ran.add("permissions"));
        assertTrue(ran.isEmpty());

        // as the launcher's presenter does once the splash advert is finished
        ServiceRouter.getService(HomepageLoadCallback.class).afterLoadAdvert();
        assertEquals(Arrays.asList("dialogs", "permissions"), ran);

        home.addQueue(() -> ran.add("later"));
        assertEquals(Arrays.asList("dialogs", "permissions", "later"), ran);
    }
}
