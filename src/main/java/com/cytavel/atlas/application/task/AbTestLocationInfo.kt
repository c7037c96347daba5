/*
 * Adapter that answers the Ab test library's location queries from the LocationManager2 singleton,
 * reading district, street and the last latitude and longitude fresh on every call rather than
 * caching them.
 */
package com.cytavel.atlas.application.task

import com.cytavel.abtest.core.config.AbLocationInfo
import com.cytavel.mapbundle.LocationManager2

class AbTestLocationInfo : AbLocationInfo {
    override fun getDistrict(): String? {
        return LocationManager2.getInstance().district
    }

    override fun getStreet(): String? {
        return LocationManager2.getInstance().street
    }

    override fun getLatitude(): Double? {
        return LocationManager2.getInstance().lastLatLng.latitude
    }

    override fun getLongitude(): Double? {
        return LocationManager2.getInstance().lastLatLng.longitude
    }
}
