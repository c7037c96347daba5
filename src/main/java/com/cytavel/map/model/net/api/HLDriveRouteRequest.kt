/*
 * Request body for the "hello.lbs.route.drive" action that asks the server to compute a route,
 * with the RouteArg1 payload in arg1. Unknown JSON properties are ignored.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.route.RouteArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hello.lbs.route.drive")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLDriveRouteRequest: BaseRequest2() {
    /**
     * DRIVE_ROUTE_METHOD:算路
     */
    companion object{
        const val DRIVE_ROUTE_METHOD: String = "driveRouteByServer"
    }
    var arg0: String? = null
    var arg1: RouteArg1? = null
    /**
     * Defaults to null; DRIVE_ROUTE_METHOD is only sent once it is assigned here.
     */
    var method: String? = null
}
