package com.cytavel.middle.poi_bundle.utils

import android.text.TextUtils
import com.amap.api.services.geocoder.RegeocodeAddress
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.map.model.regeo.HLReGeoAddress

object GeoAddressUtils {

/**
 * Returns 3 whenever forceMax is set. Otherwise it returns 2 if the address has POIs, and 1 if
 * pois is null or empty.
 */
fun poiLevel(regeocodeAddress: RegeocodeAddress, forceMax: Boolean): Int {
    var level: Int
    level = if (regeocodeAddress.pois.isNullOrEmpty()) 1 else 2
    if (forceMax) {
        level = 3
    }
    return level
}

/**
 * Same rule as the RegeocodeAddress overload.
 */
fun poiLevel(regeocodeAddress: HLReGeoAddress, forceMax: Boolean): Int {
    var level: Int
    level = if (regeocodeAddress.pois.isNullOrEmpty()) 1 else 2
    if (forceMax) {
        level = 3
    }

    return level
}


/**
 * Falls back to buildingId when the ad code is null or empty ("" before the first location).
 */
fun getAdCode(): String {
    var adCode = LocationManager2.getInstance().adCode
    if (TextUtils.isEmpty(adCode)) {
        adCode = LocationManager2.getInstance().buildingId ?: ""
    }
    return adCode
}

/**
 * Falls back to aoiName when the city code is null or empty ("" before the first location).
 */
fun getCityCode(): String {
    var cityAdCode = LocationManager2.getInstance().cityCode
    if (TextUtils.isEmpty(cityAdCode)) {
        cityAdCode = LocationManager2.getInstance().aoiName ?: ""
    }
    return cityAdCode
}
}
