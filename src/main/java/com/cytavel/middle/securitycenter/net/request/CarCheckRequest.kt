/*
 * Body for the rcp.safe.notcar.getresult action, carrying uid, file name, plate number, status and
 * guide type; its companion holds the two status strings REPORT and GET_RESULT.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "rcp.safe.notcar.getresult")
@JsonIgnoreProperties(ignoreUnknown = true)
class CarCheckRequest(var uid: String, var filename: String, var vehicleLicensePlateNum: String, var status: String,
                      var guidetype: String) : SCCommonApiModel() {

    companion object {
        const val REPORT = "1"
        const val GET_RESULT = "2"
    }
}
