package com.cytavel.map.model.recommend

/**
 * Aoi推荐点
 */
data class AoiRecommendPoint(
    var storey: String = "",
    var recommendPointList: ArrayList<SmartRecommendPoint> = ArrayList(),
)
