package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 步行路线方案
 */
data class WalkRouteData (
    var originLoc: HLLatLonPoint? = null, //	起点
    var destLoc: HLLatLonPoint? = null, //	终点
    var paths: ArrayList<WalkRoutePath> = ArrayList() //	步行路径
)
