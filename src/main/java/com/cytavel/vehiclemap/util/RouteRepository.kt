package com.cytavel.vehiclemap.util

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/** Distances between points of the vehicle map. */
object RouteRepository {

    /** The straight-line distance in metres. */
    fun calculateDistance(from: VehicleLatLng, to: VehicleLatLng): Float =
        AMapUtils.calculateLineDistance(LatLng(from.lat, from.lng), LatLng(to.lat, to.lng))
}
