/*
 * Chooses a ride route backend from the query's routeQueryType. The hello type uses RouteManager
 * with the context, while the gd type and any other value use RouteSearcher.
 */
package com.cytavel.map.manager

import android.content.Context

import com.cytavel.map.model.route.HLRideRouteQuery
import com.cytavel.map.model.route.HLRideRouteResult

internal suspend fun routeRideByType(context: Context, query: HLRideRouteQuery): HLRideRouteResult =
    when (query.routeQueryType) {
        "ride_route_query_type_gd" -> {
            RouteSearcher.searchRideRoute(context, query)
        }
        "ride_route_query_type_hello" -> {
            RouteManager.queryRideRoute(context, query)
        }
        else -> {
            RouteSearcher.searchRideRoute(context, query)
        }
    }
