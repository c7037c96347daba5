/*
 * Holds the point and search radius for a reverse-geocoding request; radius defaults to 500.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class RegeoArg0(
    var locations: RouteLngLat? = null,
    var radius: Int = 500
)
