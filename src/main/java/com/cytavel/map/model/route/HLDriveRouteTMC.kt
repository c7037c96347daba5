/*
 * Stretch of a route with polyline text, a point list and a status string.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

class HLDriveRouteTMC {
    var polylineStr: String = ""
    var polyline: List<HLLatLonPoint>? = null
    var status: String = ""
}
