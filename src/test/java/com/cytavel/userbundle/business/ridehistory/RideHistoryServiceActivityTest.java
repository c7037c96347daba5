package com.cytavel.userbundle.business.ridehistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.ridehistory.service.RideHistoryServiceActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendClient;
import backend.BackendServer;
import backend.MeActions;

/**
 * The ride history page as its start() opens it: the user's trip tabs from the server, the first
 * selected, a tap selecting another; with no tabs the tab bar is hidden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class RideHistoryServiceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void setUp() throws Exception {
        BackendClient.signIn(app, backend, "13800000071");
    }

    private RideHistoryServiceActivity open() {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RideHistoryServiceActivity.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(RideHistoryServiceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RideHistoryServiceActivity.class, intent).setup().get();
    }

    @Test
    public void theServersTabsShowAndATapSelectsOne() throws Exception {
        MeActions.setOrderTabs(backend.state(), null, "单车", 1, "助力车", 3);
        RideHistoryServiceActivity page = open();
        ViewGroup tabs = page.findViewById(R.id.ride_history_service_sbg);
        BackendClient.await(() -> tabs.getChildCount() == 2);

        assertEquals("单车", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("助力车", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(1).performClick();
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void noTabsHidesTheTabBar() throws Exception {
        RideHistoryServiceActivity page = open();
        View tabs = page.findViewById(R.id.ride_history_service_sbg);
        BackendClient.await(() -> tabs.getVisibility() == View.GONE);
        assertEquals(View.GONE, tabs.getVisibility());
    }
}
