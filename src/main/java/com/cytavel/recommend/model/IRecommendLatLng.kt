package com.cytavel.recommend.model

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

/**
 * A point of the recommend component (RecommendLatLng, VehicleLatLng): its coordinates, the POI it
 * stands for, and the AMap forms of it.
 */
interface IRecommendLatLng {
    var lat: Double
    var lng: Double
    var poiId: String

    fun toALatLng(): LatLng?

    fun toLatLngPoint(): LatLonPoint?
}
