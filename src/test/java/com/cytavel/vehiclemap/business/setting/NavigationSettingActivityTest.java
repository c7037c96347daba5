package com.cytavel.vehiclemap.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.map.navigator.drive.HLNaviSettingModel;
import com.cytavel.map.navigator.drive.HLNaviSettingRepository;
import com.cytavel.rentcar.R;
import com.cytavel.vehiclemap.business.setting.view.NavigationSettingActivity;
import com.cytavel.vehiclemap.component.navi.NaviCategorySelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The navigation settings page: a changed switch is stored for the navigation screen; the chooser lists the navigators. */
@RunWith(RobolectricTestRunner.class)
public class NavigationSettingActivityTest {

    @Test
    public void switchChangeIsStoredAndReadByTheNavigation() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<NavigationSettingActivity> controller = Robolectric.buildActivity(
                NavigationSettingActivity.class, new Intent(app, NavigationSettingActivity.class)).setup();
        NavigationSettingActivity page = controller.get();
        assertEquals("内置导航", ((TextView) page.findViewById(R.id.tvNavigationTitle)).getText().toString());
        assertTrue(HLNaviSettingRepository.Companion.getInstance(app).read(true).getShowTraffic());

        page.findViewById(R.id.switchRoadCondition).findViewById(R.id.imgSwitch).performClick();
        HLNaviSettingModel stored = HLNaviSettingRepository.Companion.getInstance(app).read(true);
        assertFalse(stored.getShowTraffic());
        assertTrue(stored.getAutoZoomMap());

        page.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        controller.pause().stop().destroy();
    }

    @Test
    public void chooserListsTheNavigatorsOnThePhone() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<NavigationSettingActivity> controller = Robolectric.buildActivity(
                NavigationSettingActivity.class, new Intent(app, NavigationSettingActivity.class)).setup();
        NavigationSettingActivity page = controller.get();
        page.findViewById(R.id.navigationSelectView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NaviCategorySelectDialog chooser = (NaviCategorySelectDialog) page.getSupportFragmentManager().findFragmentByTag("javaClass");
        assertNotNull(chooser);
        RecyclerView list = chooser.requireView().findViewById(R.id.naviItemRecyclerView);
        // no map app is installed here: only the app's own navigation
        assertEquals(1, list.getAdapter().getItemCount());
        chooser.requireView().findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("内置导航", ((TextView) page.findViewById(R.id.tvNavigationTitle)).getText().toString());
        controller.pause().stop().destroy();
    }
}
