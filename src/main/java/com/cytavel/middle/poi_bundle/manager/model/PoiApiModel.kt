/*
 * Open base request that fills every instance with the last known latitude, longitude, city code
 * and ad code as strings.
 */
package com.cytavel.middle.poi_bundle.manager.model

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.middle.poi_bundle.utils.GeoAddressUtils
import com.cytavel.networking.http.core.BaseRequest2

open class PoiApiModel : BaseRequest2() {

    /**
     * Initializers run once at construction, so later location changes need explicit reassignment.
     */
    var lat: String = LocationManager2.getInstance().lastLatLng.latitude.toString()
    var lon: String = LocationManager2.getInstance().lastLatLng.longitude.toString()
    var cityCode: String = GeoAddressUtils.getCityCode()
    var adCode: String = GeoAddressUtils.getAdCode()
}
