package com.cytavel.bifrost.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.startup.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The container's browser screen: a url in its "extra" bundle is opened under the app's top bar,
 * whose back arrow closes the screen when the page has no history; without a url it closes at once.
 * A url handed to the container service (startHelloH5Url) opens in it once the engine is up.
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

    @Test
    public void aUrlHandedToTheContainerOpensInTheBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what the app's start sets up before a page opens a url
        AppContextHolder.setAppContext(app);
        ConfigCenterManager.init(app);
        // the container's framework is once a process: one an earlier test of this JVM started
        // holds that test's Application, where a process has only its own
        LauncherApplicationAgent.getInstance().attach(app);

        BiFrostServiceManager.getBiFrostService().startHelloH5Url(app, "https://m.cytavel.com/help?from=home");
        Intent started = null;
        for (int wait = 0; wait < 400 && started == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && BrifrostBrowser.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull("the container opened no browser", started);
        assertEquals("https://m.cytavel.com/help?from=home", started.getBundleExtra("extra").getString("url"));
    }
}
