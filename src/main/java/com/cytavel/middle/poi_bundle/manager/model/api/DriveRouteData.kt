package com.cytavel.middle.poi_bundle.manager.model.api

/**
 * 驾车路线结构
 */
data class DriveRouteData(
    var originLoc: RouteLngLat? = null,
    var destLoc: RouteLngLat? = null,
    var paths: ArrayList<DriveRoutePath> = arrayListOf()
)
