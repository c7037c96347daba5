/*
 * Holds one integer status for a route update, defaulting to zero.
 */
package com.cytavel.map.sctx.model.route

data class HLDriverUpdateRouteEntity(
    var status:Int = 0
)
