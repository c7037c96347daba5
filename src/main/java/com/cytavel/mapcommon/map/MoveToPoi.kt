/*
 * Same guards as moveToLocation, but takes a poi and moves the camera to its vehicleLatLng.
 */
package com.cytavel.mapcommon.map

import com.cytavel.vehiclemap.component.poi.VehiclePoi

internal fun PlatformMapFragment.moveToPoi(poi: VehiclePoi?) {
    val p = poi ?: return
    if (!isRecommendEnabledFlag) return
    val controller = mapController ?: return
    controller.moveCamera(p.vehicleLatLng)
}
