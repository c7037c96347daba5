/*
 * Drive-point request parameters that add origin and destination points to the base parameters.
 * Each end also has its own id, type, point type, POI id, parent id and entry/exit points.
 */
package com.cytavel.map.model.drivepoint

import com.cytavel.map.model.base.HLLBSBaseParams
import com.cytavel.map.model.base.HLLatLonPoint

class HLDrivePointQuery : HLLBSBaseParams() {

    /**
     * Destination is a single nullable point. Origin is a list that starts empty rather than null.
     */
    var destination: HLLatLonPoint? = null
    var origin: ArrayList<HLLatLonPoint> = ArrayList()

    var abType: String? = null
    var destPointType: String? = null
    var destNavPoiId: String? = null
    var destParentId: String? = null
    var destPoiEntryPoint: HLLatLonPoint? = null
    var destPoiExitPoint: HLLatLonPoint? = null
    var destinationId: String? = null
    var destinationType: String? = null
    var originId: String? = null
    var originPointType: String? = null
    var originNavPoiId: String? = null
    var originParentId: String? = null
    var originPoiEntryPoint: HLLatLonPoint? = null
    var originPoiExitPoint: HLLatLonPoint? = null
    var originType: String? = null
}
