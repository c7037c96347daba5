/*
 * Walking route request whose argument slot uses the same RouteArg1 type as the bike request, plus
 * a method name.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.route.RouteArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 描述: hello.lbs.route.walk步行路径计算请求实体
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hello.lbs.route.walk")
class HLWalkRouteRequest : BaseRequest2() {

    companion object {
        const val WALK_ROUTE_METHOD = "walkingRouteByServer"
    }

    var arg0: String? = null

    /**
     * 出入点参数对象
     */
    var arg1: RouteArg1? = null

    /**
     * 取值：walkingRouteByServer
     */
    var method: String? = null
}
