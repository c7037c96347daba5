package com.cytavel.mapcommon.lbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.router.ServiceRouter;
import com.cytavel.user.service.services.localcity.LocalCityProvider;
import com.cytavel.user.service.services.localcity.model.LocalCityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The map's city monitor hears the local city the user module keeps, while its page lives. */
@RunWith(RobolectricTestRunner.class)
public class PlatformCityMonitorTest {

    @Test
    public void aChosenCityReachesTheMonitorUntilItsPageCloses() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AppCompatActivity> page = Robolectric.buildActivity(AppCompatActivity.class).setup();
        PlatformCityMonitorNew monitor = new PlatformCityMonitorNew(page.get());
        LocalCityProvider cities = ServiceRouter.getService(LocalCityProvider.class);

        cities.saveLocalCity(app, new LocalCityInfo("021", "310101", "上海", "黄浦区", "31.2317", "121.4726", 2, true), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("021", monitor.getCityLiveDataValue().getValue().getCityCode());
        assertEquals(31.2317, monitor.getLatLng().getLat(), 1e-9);

        page.pause().stop().destroy();
        cities.saveLocalCity(app, new LocalCityInfo("010", "110101", "北京", "东城区", "39.9", "116.4", 2, true), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("021", monitor.getCityLiveDataValue().getValue().getCityCode());
    }
}
