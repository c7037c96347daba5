/*
 * Driving route response holding an AMap DrivePath list, an optional error and the query it
 * answers.
 */
package com.cytavel.map.model.route

import com.amap.api.services.route.DrivePath
import com.cytavel.map.model.base.HLLBSErrorInfo

open class HLDriveRouteResult {
    //路线数据
    var drivePath: List<DrivePath> = ArrayList()
    var errorInfo: HLLBSErrorInfo? = null
    var driveRouteQuery: HLDriveRouteQuery? = null
}
