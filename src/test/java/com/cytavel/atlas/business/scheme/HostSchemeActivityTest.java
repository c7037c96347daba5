package com.cytavel.atlas.business.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.scheme.versioncontrol.SchemeVersionControlActivity;
import com.cytavel.rent.store.ParamStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Deep links (cytavel://cytavel.com/...): the manifest hands them to HostSchemeActivity, which
 * keeps their parameters and starts the app with the link when it is not running yet, opens the
 * link's page through the router while it runs, or asks for an update when the running app is older
 * than the link needs.
 */
@RunWith(RobolectricTestRunner.class)
public class HostSchemeActivityTest {

    @After
    public void appNotRunning() {
        PortalPresenterImpl.launched = false;
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    @Test
    public void aLinkBeforeTheAppRunsStartsTheLauncherWithIt() {
        Context context = RuntimeEnvironment.getApplication();
        String uri = "cytavel://cytavel.com/app/home?adSource=push";
        ResolveInfo handler = context.getPackageManager().resolveActivity(link(uri), 0);
        assertEquals(HostSchemeActivity.class.getName(), handler.activityInfo.name);

        HostSchemeActivity scheme = Robolectric.buildActivity(HostSchemeActivity.class, link(uri)).setup().get();

        Intent started = shadowOf(scheme).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(uri, started.getStringExtra("schemePath"));
        assertEquals("push", ParamStore.snapshot().get("adSource"));
        assertTrue(scheme.isFinishing());
    }

    @Test
    public void aLinkWhileTheAppRunsOpensItsPageThroughTheRouter() {
        PortalPresenterImpl.launched = true;
        String uri = "cytavel://cytavel.com/app/home?adSource=push";
        HostSchemeActivity scheme = Robolectric.buildActivity(HostSchemeActivity.class, link(uri)).setup().get();

        Intent started = shadowOf(scheme).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/app/home", started.getData().getPath());
        assertTrue(started.getBooleanExtra("is_from_scheme", false));
        assertTrue(scheme.isFinishing());
    }

    @Test
    public void aLinkNeedingANewerAppAsksForTheUpdate() {
        PortalPresenterImpl.launched = true;
        HostSchemeActivity scheme = Robolectric.buildActivity(HostSchemeActivity.class,
                link("cytavel://cytavel.com/app/home?minVersion=999.0")).setup().get();

        Intent started = shadowOf(scheme).getNextStartedActivity();
        assertEquals(SchemeVersionControlActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(scheme.isFinishing());
    }
}
