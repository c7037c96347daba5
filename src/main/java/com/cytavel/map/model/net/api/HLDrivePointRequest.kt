/*
 * Request body for the "hello.lbs.route.drive" action that asks for an optimal route between a
 * start and an end point. arg1 carries the PointArg1 payload, and unknown JSON properties are
 * ignored.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.drivepoint.PointArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hello.lbs.route.drive")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLDrivePointRequest : BaseRequest2() {
    /**
     * DRIVE_POINT_METHOD:最优算路
     */
    companion object {
        const val DRIVE_POINT_METHOD: String = "optRouteStartEnd"
    }
    var arg0: String? = null
    var arg1: PointArg1? = null
    /**
     * Starts as an empty string rather than DRIVE_POINT_METHOD, so the constant is only sent once
     * it is assigned.
     */
    var method: String? = ""
}
