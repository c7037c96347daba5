/*
 * One point with double lat/lng, an integer source and a Long timestamp, all zero by default.
 */
package com.cytavel.map.model.track

data class HLTrackPoint(
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var source: Int = 0,
    var timestamp: Long = 0L
)
