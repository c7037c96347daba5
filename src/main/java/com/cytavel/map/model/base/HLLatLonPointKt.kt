/*
 * Converts an HLLatLonPoint into the two AMap coordinate types, passing latitude first and then
 * longitude.
 */
@file:JvmName("HLLatLonPointKt")

package com.cytavel.map.model.base

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

fun HLLatLonPoint.toGDLatLng(): LatLng {
    return LatLng(this.lat, this.lng)
}

fun HLLatLonPoint.toGDLatLngPoint(): LatLonPoint {
    return LatLonPoint(this.lat, this.lng)
}
