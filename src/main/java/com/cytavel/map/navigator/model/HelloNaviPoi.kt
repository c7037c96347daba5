/*
 * Serializable point that converts itself into an AMap Poi built from its name, coordinates and
 * id.
 */
package com.cytavel.map.navigator.model

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import java.io.Serializable

class HelloNaviPoi constructor(
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var poiName: String = "",
    var poiId: String = ""
) : Serializable {
    fun toAmapPoi(): Poi {
        val latLng = LatLng(lat, lon)
        return Poi(poiName, latLng, poiId)
    }
}
