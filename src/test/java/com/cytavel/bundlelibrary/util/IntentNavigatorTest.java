package com.cytavel.bundlelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** IntentNavigator opens web addresses in the web page and app links through their activity. */
@RunWith(RobolectricTestRunner.class)
public class IntentNavigatorTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void opensAWebAddressInTheWebPage() {
        assertTrue(IntentNavigator.from(activity).url("https://m.app.example/rules.html").title("Rules").start());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntentNavigator.WEB_ACTIVITY, started.getComponent().getClassName());
        assertEquals("https://m.app.example/rules.html", started.getStringExtra("url"));
        assertEquals("Rules", started.getStringExtra("title"));
    }

    @Test
    public void turnsABarePathIntoAnAppLinkAndWebTypeForcesTheWebPage() {
        IntentNavigator.with(activity).setPath("/user/wallet").navigate();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("cytavel://cytavel.com/user/wallet", link.getDataString());

        IntentNavigator.with(activity).setType(IntentNavigator.TYPE_WEB).setUrl("cytavel://cytavel.com/x").start();
        assertEquals(IntentNavigator.WEB_ACTIVITY, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensNothingWithoutALink() {
        assertFalse(IntentNavigator.create(activity).url("  ").start());
        assertFalse(IntentNavigator.create(activity).start());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
