package com.cytavel.bifrost.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cytavel.bundlelibrary.business.view.TopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The container's browser screen: a url in its "extra" bundle is opened under the app's top bar,
 * whose back arrow closes the screen when the page has no history; without a url it closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class BrifrostBrowserTest {

    private static Intent browser(String url) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extra = new Bundle();
        if (url != null) {
            extra.putString("url", url);
        }
        return new Intent(app, BrifrostBrowser.class).putExtra("extra", extra);
    }

    @Test
    public void aUrlOpensUnderTheTopBarWhoseBackClosesTheScreen() {
        BrifrostBrowser screen = Robolectric.buildActivity(BrifrostBrowser.class,
                browser("https://m.cytavel.com/help")).setup().get();
        TopBar topBar = screen.findViewById(com.cytavel.rentcar.R.id.bifrost_webview_title);
        assertEquals(View.VISIBLE, topBar.getVisibility());
        assertFalse(screen.isFinishing());

        topBar.onLeftBackArrowClick(); // what a tap on its back arrow does
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noUrlClosesTheScreen() {
        // finishing in onCreate: Android runs no onStart/onResume after it
        BrifrostBrowser screen = Robolectric.buildActivity(BrifrostBrowser.class, browser(null)).create().get();
        assertTrue(screen.isFinishing());
    }
}
