/*
 * Mutable request model for a driving route search, holding endpoints, waypoints, a query type
 * taken from the companion constants and optional vehicle and POI details.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLBSBaseParams
import com.cytavel.map.model.base.HLLatLonPoint

class HLDriveRouteQuery : HLLBSBaseParams() {
    //起点
    var fromPoint: HLLatLonPoint? = null
    //终点
    var toPoint: HLLatLonPoint? = null
    //路线类型
    var routeQueryType: String = DRIVE_ROUTE_QUERY_TYPE_GD
    //途经点
    var passedPoints: List<HLLatLonPoint> = arrayListOf()
    /**
     * 计算类型
     */
    var mode: Int = 10

    /**
     * Plate and POI fields default to empty strings, so an unset value is blank, never null.
     */
    var plateProvince: String = ""
    var plateNumber: String = ""
    var startPoiId: String = ""
    var startPoiType: String = ""
    var endPoiId: String = ""
    var endPoiType: String = ""

    var driveRouteId: String = ""

    var drawTmc: Boolean = false

    companion object {
        const val DRIVE_ROUTE_QUERY_TYPE_GD = "drive_route_query_type_gd"
        const val DRIVE_ROUTE_QUERY_TYPE_HELLO = "drive_route_query_type_hello"
    }
}
