package com.cytavel.component.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.atlas.application.task.HelloCacheTask;
import com.cytavel.component.cache.contract.HelloCacheDataSpace;
import com.cytavel.component.cache.contract.HelloCacheOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The app's cache as its startup task sets it up: a value kept on disk (the Room table) is read back
 * for its space and version only.
 */
@RunWith(RobolectricTestRunner.class)
public class HelloCacheTest {

    @Test
    public void diskValueReadBackForItsSpaceAndVersion() {
        Application app = RuntimeEnvironment.getApplication();
        HelloCacheTask task = new HelloCacheTask();
        task.setContext(app);
        task.run();

        HelloCacheExtInfo version2 = new HelloCacheExtInfo("", 2, Collections.emptyList(), HelloCacheOptions.HelloCacheDisk);
        HelloCacheExtInfo version3 = new HelloCacheExtInfo("", 3, Collections.emptyList(), HelloCacheOptions.HelloCacheDisk);
        HelloCacheDataSpace risk = HelloCacheDataSpace.HelloCacheDataSpaceRiskControl;
        assertTrue(HelloCache.INSTANCE.tryPutString("cert", risk, "abc", () -> version2));
        assertEquals("abc", HelloCache.INSTANCE.getString("cert", risk, null, () -> version2));
        assertEquals("none", HelloCache.INSTANCE.getString("cert", risk, "none", () -> version3));
        assertEquals("none", HelloCache.INSTANCE.getString("cert", HelloCacheDataSpace.HelloCacheDataSpaceMoments, "none", () -> version2));
    }
}
