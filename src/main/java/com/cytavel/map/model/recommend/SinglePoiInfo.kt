package com.cytavel.map.model.recommend

/**
 * 单个Poi点信息
 */
data class SinglePoiInfo(
    var poiId: String? = null,
    var isSel: Int? = null,     //是否选择
    var poiName: String? = null,
    var lat: Double? = null,
    var lng: Double? = null,
)
