/*
 * Walk route request built on HLBaseRouteQuery whose query type defaults to
 * WALK_ROUTE_QUERY_TYPE_GD; the companion also defines a HELLO type.
 */
package com.cytavel.map.model.route

class HLWalkRouteQuery: HLBaseRouteQuery() {
    override var routeQueryType: String = WALK_ROUTE_QUERY_TYPE_GD

    companion object {
        const val WALK_ROUTE_QUERY_TYPE_GD = "walk_route_query_type_gd"
        const val WALK_ROUTE_QUERY_TYPE_HELLO = "walk_route_query_type_hello"
    }
}
