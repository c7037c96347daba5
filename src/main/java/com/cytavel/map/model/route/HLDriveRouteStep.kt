/*
 * One driving step, with its polyline as a string and as points, plus HLDriveRouteTMC segments.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

class HLDriveRouteStep {
    var polylineStr: String = ""
    var polyline: List<HLLatLonPoint>? = null
    var tmcList: List<HLDriveRouteTMC>? = null
}
