/*
 * Extension helpers that turn an HLSCTXPosition into AMap's LatLng and LatLonPoint, copying only
 * lat and lng.
 */
@file:JvmName("HLSCTXDriverOrderEntityKt")

package com.cytavel.map.sctx.driver.model

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

fun HLSCTXPosition.toGDLatLng(): LatLng {
    return LatLng(lat, lng)
}

fun HLSCTXPosition.toGDLatLngPoint(): LatLonPoint {
    return LatLonPoint(lat, lng)
}
