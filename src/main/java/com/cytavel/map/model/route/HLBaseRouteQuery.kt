/*
 * Shared route query parameters: start and end points plus a query type. All three are open so
 * subclasses can replace the defaults.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLBSBaseParams
import com.cytavel.map.model.base.HLLatLonPoint

open class HLBaseRouteQuery : HLLBSBaseParams() {
    open var fromPoint: HLLatLonPoint? = null
    open var toPoint: HLLatLonPoint? = null
    open var routeQueryType: String = ""
}
