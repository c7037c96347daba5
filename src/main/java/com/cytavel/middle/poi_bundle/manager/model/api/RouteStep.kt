/*
 * Mutable distance and duration integers, both zero until they are assigned.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class RouteStep(
    var distance: Int = 0,
    var duration: Int = 0
)
