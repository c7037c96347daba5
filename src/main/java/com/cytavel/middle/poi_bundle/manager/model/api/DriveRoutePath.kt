/*
 * A single candidate driving path; distance and duration arrive as strings.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class DriveRoutePath(
    var distance: String = "",
    var duration: String = "",
    var strategy: Int = 0,
    var polylines: ArrayList<RouteLngLat> = arrayListOf(),
    var steps: ArrayList<RouteStep> = arrayListOf()
)
