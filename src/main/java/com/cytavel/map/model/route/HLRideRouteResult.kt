/*
 * Ride route response holding an AMap RidePath list (empty by default), an optional error and the
 * request it answers.
 */
package com.cytavel.map.model.route

import com.amap.api.services.route.RidePath
import com.cytavel.map.model.base.HLLBSErrorInfo

class HLRideRouteResult {
    var errorInfo: HLLBSErrorInfo? = null
    var routeQuery: HLRideRouteQuery? = null
    var path: List<RidePath> = arrayListOf()
}
