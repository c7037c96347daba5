/*
 * Open base for a route path, with distance, duration and a polyline as text and as points.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

open class HLRoutePath {
    var distance: Float = 0f
    var duration: Long = 0L
    var polylineStr: String = ""
    var polyline: List<HLLatLonPoint>? = null
}
