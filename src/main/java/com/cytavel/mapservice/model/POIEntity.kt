/*
 * Mutable POI record with two coordinate pairs, address, city and ad fields, an id, a nullable
 * type and a recommend flag.
 */
package com.cytavel.mapservice.model

data class POIEntity(
    var mapLat : Double = 0.0,
    var mapLon : Double = 0.0,
    var lon : Double = 0.0,
    var lat : Double = 0.0,
    var longAddr : String = "",
    var shortAddr : String = "",
    var cityCode : String = "",
    var cityName : String = "",
    var adCode : String = "",
    var adName : String = "",
    var poiId : String = "",
    var poiType : String? = "",
    var recommend : Boolean = false
)
