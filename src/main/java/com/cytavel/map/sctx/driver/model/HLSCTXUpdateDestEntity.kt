/*
 * Plain carrier naming a driver order, a passenger order and its new destination.
 */
package com.cytavel.map.sctx.driver.model

class HLSCTXUpdateDestEntity {
    var driverOrderId = ""
    var paxOrderId = ""
    var newDest : HLSCTXPosition? = null
}
