/*
 * Bike route request: nullable argument slots plus a method name, with unknown JSON properties
 * ignored when Jackson reads it.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.route.RouteArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 描述: [hello.lbs.route.bike]骑行路径计算请求类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hello.lbs.route.bike")
class HLRideRouteRequest : BaseRequest2() {

    companion object {
        const val RIDE_ROUTE_METHOD = "bikeRouteByServer"
    }

    var arg0: String? = null
    var arg1: RouteArg1? = null
    /**
     * Preset to RIDE_ROUTE_METHOD but mutable and nullable, so callers may overwrite or clear it.
     */
    var method: String? = RIDE_ROUTE_METHOD
}
