package com.cytavel.map.model.geo;

import static org.junit.Assert.assertEquals;

import com.amap.api.services.geocoder.GeocodeAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The map SDK's geocode result as the app's geo address. */
@RunWith(RobolectricTestRunner.class)
public class HLGeoAddressTest {

    @Test
    public void aGeocodeResultKeepsItsDistrictOutOfTheStreet() {
        GeocodeAddress found = new GeocodeAddress();
        found.setCity("上海市");
        found.setDistrict("黄浦区");
        found.setAdcode("310101");

        HLGeoAddress address = HLGeoAddress.Companion.convertAMapGeoAddress(Collections.singletonList(found));

        assertEquals("黄浦区", address.getDistrict());
        assertEquals("310101", address.getAdCode());
        assertEquals("", address.getStreet());
    }
}
