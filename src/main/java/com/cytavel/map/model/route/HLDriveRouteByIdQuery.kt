/*
 * Query parameters for fetching a driving route by id. The query type defaults to the HELLO
 * constant, not the base class's empty string.
 */
package com.cytavel.map.model.route

/**
 * 查询Id 路线查询参数
 */

class HLDriveRouteByIdQuery : HLBaseRouteQuery() {
    // id 用来查询路线的ID
    var driveRouteId = ""

    companion object {
        const val DRIVE_ROUTE_QUERY_TYPE_GD = "drive_route_query_type_gd"
        const val DRIVE_ROUTE_QUERY_TYPE_HELLO = "drive_route_query_type_hello"
    }

    override var routeQueryType = DRIVE_ROUTE_QUERY_TYPE_HELLO
}
