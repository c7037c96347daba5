/*
 * A lat/lng pair of doubles with a string id; the numeric defaults are 0.0.
 */
package com.cytavel.map.model.track

data class Node(
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var id: String = ""
)
