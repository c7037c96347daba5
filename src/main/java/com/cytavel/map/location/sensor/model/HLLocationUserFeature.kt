/*
 * Groups location features and device sensor entries with platform and version strings in one
 * serializable record.
 */
package com.cytavel.map.location.sensor.model

import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Both lists default to null rather than empty, so readers must check for null before iterating.
 */
data class HLLocationUserFeature(
    var locFeature: CopyOnWriteArrayList<LocationFeature>? = null,
    var deviceSensor: CopyOnWriteArrayList<HLDeviceSensor>? = null,
    var platform: String = "A",
    var version: String = "1.0"
) : Serializable
