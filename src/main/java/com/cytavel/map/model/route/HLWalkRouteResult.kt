/*
 * Walk route response holding an AMap WalkPath list (empty by default), an optional error and the
 * query it answers.
 */
package com.cytavel.map.model.route

import com.amap.api.services.route.WalkPath
import com.cytavel.map.model.base.HLLBSErrorInfo

class HLWalkRouteResult {
    var errorInfo: HLLBSErrorInfo? = null
    var walkRouteQuery: HLWalkRouteQuery? = null
    var walkPath: List<WalkPath> = arrayListOf()
}
