/*
 * Centers the camera on the poi when allowed, then stops the station spot whether or not the
 * camera moved.
 */
package com.cytavel.mapcommon.map

import com.cytavel.vehiclemap.component.poi.VehiclePoi

internal fun PlatformMapFragment.moveToPoiAndStop(poi: VehiclePoi?) {
    if (poi != null && isRecommendEnabledFlag) {
        mapController?.moveCamera(poi.vehicleLatLng)
    }
    val mf = mapFragment ?: return
    mf.stopStationSpot()
}
