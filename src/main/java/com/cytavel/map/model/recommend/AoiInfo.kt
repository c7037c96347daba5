package com.cytavel.map.model.recommend

/**
 * Aoi信息
 */
data class AoiInfo(
    var id: String = "",
    var name: String = "",
    var cityName: String = "",
    var cityCode: String = "",
    var adCode: String = "",
    var adName: String = "",
    var address: String = "",
    var boundary: String = "",
    var aoiAvailable: Int? = null,
)
