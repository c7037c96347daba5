/*
 * Plain mutable model of one driver order and the passenger orders it carries, stored in the
 * processor by driverOrderId.
 */
package com.cytavel.map.sctx.driver.model

class HLSCTXDriverOrderEntity {
    var driverOrderId = ""
    var originDriverOrderId = ""
    var driverUserId = ""
    var businessType = ""
    var subBusiness = ""
    var instantType = 1
    var relayMainOrderId: String? = null
    var relayOrderWaypoint: HLSCTXPosition? = null
    var paxList: MutableList<HLSCTXPaxOrder> = mutableListOf()
    var plate = ""
    var syncGDNavigationRoute = false
}
