/*
 * Converts HLBaseLatLng into the AMap map and search coordinate types; poiId is not carried over.
 */
package com.cytavel.map.sctx.model.position

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

fun HLBaseLatLng.toGDLatLng(): LatLng {
    return com.amap.api.maps.model.LatLng(lat, lng)
}

fun HLBaseLatLng.toGDLatLngPoint(): LatLonPoint {
    return com.amap.api.services.core.LatLonPoint(lat, lng)
}
