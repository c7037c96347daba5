package com.cytavel.map.navigator.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.map.navigator.drive.DefaultDriveNaviActivity;
import com.cytavel.publicbundle.observer.model.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map bundle's link activity while the app runs: a "/hlmap_driver_navigation" link opens the
 * drive navigation screen with the link and its extras; a link of another path opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HelloNaviSchemeActivityTest {

    @Before
    public void appRuns() {
        // the app's lifecycle observer keeps the screen in front
        AppState.getInstance().setTopActivity(PortalActivity.class.getName());
    }

    @After
    public void tearDown() {
        AppState.getInstance().setTopActivity(null);
    }

    private static HelloNaviSchemeActivity open(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelloNaviSchemeActivity.class)
                .setData(Uri.parse(link)).putExtra("endLat", 39.9087);
        HelloNaviSchemeActivity scheme = Robolectric.buildActivity(HelloNaviSchemeActivity.class, intent).create().get();
        assertTrue(scheme.isFinishing());
        return scheme;
    }

    @Test
    public void aNavigationLinkOpensTheDriveNavigationScreen() {
        String link = "cytavel://cytavel.com/hlmap_driver_navigation?from=link";
        HelloNaviSchemeActivity scheme = open(link);
        Intent opened = shadowOf(scheme).getNextStartedActivity();
        assertEquals(DefaultDriveNaviActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getDataString());
        assertEquals(39.9087, opened.getDoubleExtra("endLat", 0), 1e-9);

        assertNull(shadowOf(open("cytavel://cytavel.com/hlmap_ride_navigation")).getNextStartedActivity());
    }
}
