/*
 * Holds the routeOriginOpt and routeDestOpt point lists, both empty by default.
 */
package com.cytavel.map.model.drivepoint

import com.cytavel.map.model.base.HLLatLonPoint

data class DrivePointData(
    var routeOriginOpt: ArrayList<HLLatLonPoint> = ArrayList(),
    var routeDestOpt: ArrayList<HLLatLonPoint> = ArrayList(),
)
