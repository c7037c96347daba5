/*
 * Serializable three-axis reading held as text, with a time string and accuracy defaulting to
 * "-1".
 */
package com.cytavel.map.location.sensor.model

import java.io.Serializable

data class DeviceSensorModel(
    var x: String = "",
    var y: String = "",
    var z: String = "",
    var acc: String = "-1",
    var t: String = ""
) : Serializable
