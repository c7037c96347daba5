/*
 * Serializable driver and vehicle details held by HitchImPaxOrderDetail.driverInfo; text fields
 * default to empty strings and numeric fields to 0.
 */
package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

class HitchImPaxOrderDriverInfo : Serializable {

    var driverId = ""
    var driverGuid = ""
    var driverUserGuid = ""
    var name = ""
    var avatar = ""
    var rating = ""
    var sex = 0
    var vehicleModelName = ""
    var vehicleColor = ""
    var vehiclePlateNum = ""
    var orderTimes = 0
    var avatarIndex = 0
}
