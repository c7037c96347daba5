package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 步行路径
 */
data class WalkRoutePath (
    var distance: Float = 0.toFloat(),  //距离
    var duration: Long = 0,  //耗时
    var strategy: String = "",  //策略
    var polylines: ArrayList<HLLatLonPoint> = ArrayList(), // 路径坐标点串集合
    var steps: ArrayList<HLWalkStep> = ArrayList()
)
