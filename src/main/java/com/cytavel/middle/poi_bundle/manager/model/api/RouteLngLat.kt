/*
 * Mutable longitude and latitude pair; an unset point reads as 0.0, 0.0.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class RouteLngLat(
    var lng: Double = 0.0,
    var lat: Double = 0.0
)
