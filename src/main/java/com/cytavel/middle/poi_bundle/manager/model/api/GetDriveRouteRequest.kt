/*
 * Drive-route request bound to action hello.lbs.route.drive; adds route arguments and a method
 * name to the inherited location fields.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.route.drive")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetDriveRouteRequest : PoiApiModel() {

    var arg0: RouteArg0? = null
    var arg1: RouteArg1? = null
    /**
     * Starts null; DRIVE_ROUTE_METHOD below is the value defined for it.
     */
    var method: String? = null

    companion object {
        const val DRIVE_ROUTE_METHOD = "driveRouteByServer"
    }
}
