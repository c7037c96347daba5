/*
 * Mutable state of one passenger order; the processor's updatePoint and updateOrderStatus
 * overwrite its positions, POI fields and status in place.
 */
package com.cytavel.map.sctx.driver.model

class HLSCTXPaxOrder {
    var paxOrderId = ""
    var originPaxOrderId = ""
    var paxUserId = ""
    var orderStatus = ""
    var startPos: HLSCTXPosition? = null
    var endPos: HLSCTXPosition? = null
    var startPoiId: String? = ""
    var startPoiType: String? = ""
    var endPoiId: String? = ""
    var endPoiType: String? = ""
}
