package com.cytavel.userbundle.business.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.publicbundle.observer.model.AppState;
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user pages' deep links while the app runs (HostSchemeActivity hands a link on to
 * UserSchemeActivity by name): the page the link's path names opens; a web link opens only an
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

    /** The link as HostSchemeActivity hands it on: the user pages' scheme activity by name, with the link. */
    private static UserSchemeActivity open(String link) {
        Intent handedOn = new Intent().setClassName(RuntimeEnvironment.getApplication(), UserSchemeActivity.class.getName())
                .setData(Uri.parse(link));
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

    @Test
    public void lifeHouseLinksKeepTheirRedirect() {
        Intent house = shadowOf(open("cytavel://cytavel.com/hello_life_house?redirectType=2&adSource=push"))
                .getNextStartedActivity();
        assertEquals(2, house.getIntExtra("redirectType", -1));

        Intent shop = shadowOf(open("cytavel://cytavel.com/hello_eshop_lifehouse?redirectUrl="
                + Uri.encode("https://m.ride-one.example/shop.html") + "&redirectType=1")).getNextStartedActivity();
        assertEquals("https://m.ride-one.example/shop.html", shop.getStringExtra("redirectUrl"));
        assertEquals(1, shop.getIntExtra("redirectType", -1));
    }
}
