/*
 * Request argument holding only the driver order ID, empty by default.
 */
package com.cytavel.map.sctx.model.route

data class HLDriverQueryRouteArg0(
    // 司机订单ID，必传
    var driverOrderId: String = "",
)
