package com.cytavel.mapcommon.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.MapsInitializer;
import com.amap.pickupspot.AreaInfo;
import com.cytavel.rentcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The vehicle map: its station-spot picker offers the station's areas and the confirmed one becomes the map's area. */
@RunWith(RobolectricTestRunner.class)
public class VehicleMapFragmentTest {

    @Test
    public void stationSpotPickerSetsTheConfirmedArea() throws Exception {
        MapsInitializer.initialize(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        VehicleMapFragment fragment = new VehicleMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.getMapComponent());

        fragment.startStationSpot();
        AreaInfo north = new AreaInfo("North Gate");
        AreaInfo south = new AreaInfo("South Gate");
        fragment.getGeocode().getAreaInfoList().setValue(Arrays.asList(north, south));
        assertEquals(View.VISIBLE, fragment.stationSpotView.getVisibility());
        fragment.stationSpotView.setSelectedArea(1);
        fragment.stationSpotView.findViewById(R.id.tvConfirm).performClick();
        assertEquals(south, fragment.getGeocode().getSelectedArea().getValue());
        assertEquals(View.GONE, fragment.stationSpotView.getVisibility());

        fragment.stopStationSpot();
        fragment.getGeocode().getAreaInfoList().setValue(Arrays.asList(north));
        assertEquals(View.GONE, fragment.stationSpotView.getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aRebuiltViewGetsItsOwnMapAndPicker() throws Exception {
        MapsInitializer.initialize(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        VehicleMapFragment fragment = new VehicleMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.startStationSpot();
        // the fragment leaves the screen and comes back, as from the back stack: its view is made anew
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        fragment.startStationSpot();
        fragment.getGeocode().getAreaInfoList().setValue(Arrays.asList(new AreaInfo("North Gate")));
        assertSame(fragment.getView(), fragment.stationSpotView.getParent());
        assertEquals(View.VISIBLE, fragment.stationSpotView.getVisibility());
        controller.pause().stop().destroy();
    }
}
