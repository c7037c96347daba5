/*
 * Describes one toll station by mileage-segment id, name, type and coordinates; every field
 * defaults to null, zero or empty.
 */
package com.cytavel.map.model.track

data class TollStation(
    /**
     * 对应一段高速公路里程桩号
     */
    var countId: String? = null,
    /**
     * 收费站名称
     */
    var stationName: String? = null,
    /**
     * 站点类型
     */
    var StationType: Int = 0,
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var id: String = ""
)
