/*
 * One driving route option: totals for distance, duration and tolls, plus its strategy, polyline
 * points and steps, all defaulting to zero or empty.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint
import java.util.ArrayList

data class DriveRoutePath(
        var distance: Float = 0f,
        var duration: Long = 0,
        var strategy: String = "",
        var tolls: Float = 0f,
        var polylines: ArrayList<HLLatLonPoint> = arrayListOf(),
        var steps: ArrayList<RouteStep> = arrayListOf()
)
