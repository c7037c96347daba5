/*
 * Route query arguments: a list of origins, a destination and optional waypoints, with pathType
 * defaulting to 2.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class RouteArg0(
    var origin: ArrayList<RouteLngLat> = arrayListOf(),
    var destination: RouteLngLat? = null,
    var pathType: Int = 2,
    var wayPoints: List<RouteLngLat>? = null
)
