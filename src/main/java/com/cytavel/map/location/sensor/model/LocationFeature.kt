/*
 * Holds one location sample as a serializable record, keeping coordinates, speed and counts as
 * numbers but accuracies, bearing, altitude and heading as strings.
 */
package com.cytavel.map.location.sensor.model

import java.io.Serializable

data class LocationFeature(
    var hAcc: String = "-1",
    var vAcc: String = "-1",
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var description: String = "",
    var bearing: String = "-1",
    var altitude: String = "",
    var acc: String = "-1",
    var speed: Float = 0.0F,
    var coordType: String = "",
    var conScenario: Int = 0,
    var gpsAcc: Int = 0,
    var satellites: Int = 0,
    var locDetail: String = "",
    var t: String = "",
    var heading: String = ""
) : Serializable
