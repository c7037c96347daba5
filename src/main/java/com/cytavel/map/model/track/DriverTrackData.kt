/*
 * Wraps a mutable list of track points that starts empty rather than null.
 */
package com.cytavel.map.model.track

import java.util.ArrayList

data class DriverTrackData(
    var trackPoints: ArrayList<HLTrackPoint> = ArrayList()
)
