/*
 * Holds a nearby road's name and distance, built from an AMap RegeocodeRoad.
 */
package com.cytavel.map.model.regeo

import com.amap.api.services.geocoder.RegeocodeRoad

class HLReGeocodeRoad {
    //与路的距离
    var distance: Float = 0f

    //路名
    var name: String = ""

    companion object {
        /**
         * Null in, null out; a null road name becomes an empty string.
         */
        fun convertAMapDataToHL(regeocode: RegeocodeRoad?): HLReGeocodeRoad? {
            return regeocode?.let {
                HLReGeocodeRoad().apply {
                    distance = it.distance
                    name = it.name ?: ""
                }
            }
        }
    }
}
