/*
 * Moves the camera to a coordinate, and does nothing when it is null, recommend is disabled or no
 * controller exists.
 */
package com.cytavel.mapcommon.map

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

internal fun PlatformMapFragment.moveToLocation(latLng: VehicleLatLng?) {
    latLng ?: return
    if (!isRecommendEnabledFlag) return
    val controller = mapController ?: return
    controller.moveCamera(latLng)
}
