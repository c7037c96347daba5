/*
 * Route search result: optional start and end points, plus a path list that starts empty.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint
import java.util.ArrayList

data class DriveRouteData(
        var originLoc: HLLatLonPoint? = null,
        var destLoc: HLLatLonPoint? = null,
        var paths: ArrayList<DriveRoutePath> = arrayListOf()
)
