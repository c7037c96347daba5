/*
 * Data class of route search parameters; origin and destination default to fresh HLLatLonPoint
 * instances rather than null, and waypoints default to an empty list.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

data class HLUbtRouteSearchParams (
    //路径规划方式
    var searchType: String = "",
    //路径类型
    var routeType: String = "",
    var origin: HLLatLonPoint? = HLLatLonPoint(),
    var destination: HLLatLonPoint? = HLLatLonPoint(),
    //途经点
    var wayPoints: List<HLLatLonPoint> = arrayListOf(),
    )
