package com.cytavel.map.navigator.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.amap.api.maps.MapsInitializer;
import com.cytavel.map.navigator.model.HLNaviParams;
import com.cytavel.map.navigator.widget.naviview.GDNaviView;
import com.cytavel.map.test.HLNaviTestActivity;
import com.cytavel.rentcar.R;
import com.cytavel.vehiclemap.business.setting.view.NavigationSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The route "/hlmap_driver_navigation" (the map debug panel's "navigation") opens the drive navigation screen. */
@RunWith(RobolectricTestRunner.class)
public class DriveNaviScreenTest {

    @Test
    public void panelRouteOpensTheNavigationScreenWithItsRoute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the map SDK's context, which a phone's map view gives it (no map engine runs here)
        MapsInitializer.initialize(app);
        ActivityController<HLNaviTestActivity> panelController = Robolectric.buildActivity(
                HLNaviTestActivity.class, new Intent(app, HLNaviTestActivity.class).putExtra("type", 0)).setup();
        HLNaviTestActivity panel = panelController.get();
        ((EditText) panel.findViewById(R.id.etStartLat)).setText("39.8946");
        ((EditText) panel.findViewById(R.id.etStartLon)).setText("116.322");
        ((EditText) panel.findViewById(R.id.etEndLat)).setText("39.9087");
        ((EditText) panel.findViewById(R.id.etEndLon)).setText("116.3975");
        panel.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultDriveNaviActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<DefaultDriveNaviActivity> controller = Robolectric.buildActivity(DefaultDriveNaviActivity.class, opened);
        DefaultDriveNaviActivity screen = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getNaviFragment() instanceof HLCarNaviFragment);
        HLNaviParams params = screen.getNaviParams();
        assertEquals(39.9087, params.getEndPoi().getLat(), 1e-9);
        assertEquals(116.3975, params.getEndPoi().getLon(), 1e-9);
        assertEquals(116.322, params.getStartPoi().getLon(), 1e-9);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hl_custom_navi_view).getVisibility());
        FrameLayout container = screen.findViewById(R.id.hl_navi_view_container);
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof GDNaviView);

        // the setting button (one tap in 500 ms, app-wide) opens the navigation settings page
        panelController.pause().stop().destroy();
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 300_000);
        screen.findViewById(R.id.hl_navi_setting).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationSettingActivity.class.getName(), settings.getComponent().getClassName());

        // closing the navigation is told to the page around it
        screen.findViewById(R.id.naviClose).performClick();
        assertEquals(Boolean.TRUE, screen.getNaviFragment().getVehicleNaviViewMode().getCloseNavi().getValue());
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutADestinationTheScreenOpensWithNoRoute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MapsInitializer.initialize(app);
        ActivityController<DefaultDriveNaviActivity> controller = Robolectric.buildActivity(
                DefaultDriveNaviActivity.class, new Intent(app, DefaultDriveNaviActivity.class).putExtra("fromLat", 39.9));
        DefaultDriveNaviActivity screen = controller.setup().get();
        assertNull(screen.getNaviParams());
        assertTrue(screen.getNaviFragment() instanceof HLCarNaviFragment);
        controller.pause().stop().destroy();
    }
}
