/*
 * Emergency SMS request; callers set the contact, address, link and journey fields after building
 * it.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

@ActionValue(value = "taxi.safe.pax.sendSms")
class SCSendEmergencySMSRequest: SCCommonApiModel() {

    var phone: String = ""
    var longAddr: String = ""
    var shareUrl: String = ""
    var name: String = ""
    var from: String = ""
    var type: String = ""
    var paxJourneyGuid: String = ""
    var journeyType: Int = 44
    /**
     * These overrides replace the base position with empty strings until the caller assigns them.
     */
    override var lon: String = ""
    override var lat: String = ""
}
