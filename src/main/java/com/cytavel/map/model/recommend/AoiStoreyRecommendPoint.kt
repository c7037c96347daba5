/*
 * A recommended point on a storey; as a data class it is compared by all six fields.
 */
package com.cytavel.map.model.recommend

data class AoiStoreyRecommendPoint(
    var storey: String = "",
    var id: String = "",
    var name: String = "",//POI点名称
    var lat: Double = 0.0,//终点纬度
    var lon: Double = 0.0,//终点经度
    var distance: Double = 0.0//目标点和该点的直线距离
)
