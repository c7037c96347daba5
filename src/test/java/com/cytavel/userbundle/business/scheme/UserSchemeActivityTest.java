package com.cytavel.userbundle.business.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.business.scheme.HostSchemeActivity;
import com.cytavel.publicbundle.observer.model.AppState;
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The user pages' deep links while the app runs: HostSchemeActivity hands a link on to
 * UserSchemeActivity by name, which opens the page the link's path names; a web link opens only an
 * address of the app's own domains.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSchemeActivityTest {

    @Before
    public void appRuns() {
        // the app's lifecycle observer keeps the screen in front
        AppState.getInstance().setTopActivity(PortalActivity.class.getName());
    }

    @After
    public void tearDown() {
        AppState.getInstance().setTopActivity(null);
    }

    private static UserSchemeActivity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        HostSchemeActivity host = Robolectric.buildActivity(HostSchemeActivity.class, view).setup().get();
        Intent handedOn = shadowOf(host).getNextStartedActivity();
        assertEquals(UserSchemeActivity.class.getName(), handedOn.getComponent().getClassName());
        UserSchemeActivity scheme = Robolectric.buildActivity(UserSchemeActivity.class, handedOn).create().get();
        assertTrue(scheme.isFinishing());
        return scheme;
    }

    @Test
    public void aUserPageLinkOpensThePageItNames() {
        UserSchemeActivity scheme = open("cytavel://cytavel.com/change_phone_number");

        Intent page = shadowOf(scheme).getNextStartedActivity();
        assertEquals(ChangeMobileActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void aWebLinkOpensOnlyAnAddressOfTheAppsDomains() {
        UserSchemeActivity own = open("cytavel://cytavel.com/openWeb?webUrl="
                + Uri.encode("https://m.ride-one.example/help.html"));
        Intent web = shadowOf(own).getNextStartedActivity();
        String url = web.getStringExtra("url");
        assertTrue(url, url.startsWith("https://m.ride-one.example/help.html") && url.contains("hideNaviBar=0"));

        UserSchemeActivity foreign = open("cytavel://cytavel.com/openWeb?webUrl="
                + Uri.encode("https://phishing.example/help.html"));
        assertNull(shadowOf(foreign).getNextStartedActivity());
    }
}
