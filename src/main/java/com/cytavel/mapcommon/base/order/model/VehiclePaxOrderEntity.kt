/*
 * Passenger order data for the vehicle map: the wrapped order entity plus timing, type and marker
 * flags.
 */
package com.cytavel.mapcommon.base.order.model

import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity

data class VehiclePaxOrderEntity constructor(
    var hLSCTXPaxOrderEntity: HLSCTXPaxOrderEntity = HLSCTXPaxOrderEntity(),
    var arrivalTimestamp: Long = 0L,
    var waitingTime: Long = 0L,
    var billingTimestamp: Long = 0L,
    var estimatedWaitingTime: Long = 0L,
    var taxiType: Int = 0,
    var businessType: String = "1",
    var subBusinessType: String = "1",
    var isSelfEmployed: Boolean = true
) {
    /**
     * Body properties are left out of the generated equals, hashCode, copy and toString, so copy()
     * resets them to these defaults.
     */
    var hideEndMarker: Boolean = false
    var hideStartMarker: Boolean = false
    var isRelayOrder: Boolean = false
    var mainRelayOrderEndPoint: HLSCTXPosition? = null
    var showDriverTrack: Boolean = false // 专车是否需要司机轨迹
    var instantType: Int = 1
    var trackId: String = ""
}
