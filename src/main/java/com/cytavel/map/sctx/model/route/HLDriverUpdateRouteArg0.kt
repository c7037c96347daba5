/*
 * Mutable holder pairing driver order ids with an optional drive route path.
 */
package com.cytavel.map.sctx.model.route

data class HLDriverUpdateRouteArg0(

    var driverOrderId:String = "",

    var originDriverOrderId:String = "",

    var driveRoutePath: HLDriveRoutePath? = null

)
