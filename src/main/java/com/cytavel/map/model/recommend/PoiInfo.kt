package com.cytavel.map.model.recommend

/**
 * Poi信息
 */
data class PoiInfo(
    var parPOI: SinglePoiInfo? = null,         //主点
    var subPOIs: List<SinglePoiInfo>? = null,  //附属点
)
