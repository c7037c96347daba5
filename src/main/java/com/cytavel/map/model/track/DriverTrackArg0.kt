/*
 * Holds four order identifiers, defaulting to empty strings, plus a nullable order type.
 */
package com.cytavel.map.model.track

data class DriverTrackArg0(
    var driverOrderId: String = "",
    var passengerOrderId: String = "",
    var originDriverOrderId: String = "",
    var originPassengerOrderId: String = "",
    var orderType: String? = null
)
