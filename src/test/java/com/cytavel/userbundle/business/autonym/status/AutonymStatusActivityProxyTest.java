package com.cytavel.userbundle.business.autonym.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The status page's proxy (only its manifest entry names it), opened with a link's data: it hands the
 * data on to the real-name status page and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AutonymStatusActivityProxyTest {

    @Test
    public void forwardsTheLinkToTheStatusPageAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri link = Uri.parse("cytavel://cytavel.com/user/autonym/status?source=notice");
        Intent intent = new Intent(app, AutonymStatusActivityProxy.class).setData(link);
        assertNotNull(app.getPackageManager().getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA));

        AutonymStatusActivityProxy proxy = Robolectric.buildActivity(AutonymStatusActivityProxy.class, intent).setup().get();

        Intent forwarded = shadowOf(proxy).getNextStartedActivity();
        assertEquals(AutonymStatusActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(link, forwarded.getData());
        assertTrue(proxy.isFinishing());
    }
}
