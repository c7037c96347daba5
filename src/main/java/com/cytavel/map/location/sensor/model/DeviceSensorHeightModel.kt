/*
 * Serializable record of one height reading as text, with a time string and accuracy defaulting to
 * "-1".
 */
package com.cytavel.map.location.sensor.model

import java.io.Serializable

data class DeviceSensorHeightModel(
    var v: String = "",
    var t: String = "",
    var acc: String = "-1"
) : Serializable
