/*
 * Serializable snapshot that groups optional sensor models: gravity, rotation, acceleration,
 * magentic and three height readings, each null until a caller assigns it.
 */
package com.cytavel.map.location.sensor.model

import java.io.Serializable

data class HLDeviceSensor(
    var gravity: DeviceSensorModel? = null,
    var rotation: DeviceSensorModel? = null,
    var acceleration: DeviceSensorModel? = null,
    var magentic: DeviceSensorModel? = null,
    var rAltitude: DeviceSensorHeightModel? = null,
    var mH: DeviceSensorHeightModel? = null,
    var tH: DeviceSensorHeightModel? = null,
) : Serializable
