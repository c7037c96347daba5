/*
 * Mutable coordinate pair whose fields both default to 0.0 when omitted.
 */
package com.cytavel.map.model.base

data class HLLatLonPoint(
    var lat: Double = 0.0,
    var lng: Double = 0.0
)
