/*
 * Holds two driver float-window settings kept as numeric strings, with defaults.
 */
package com.cytavel.vehicle.configdata.model.entity

data class FloatWindowConfig(
        var driverFloatWindowStartAppTimes: String = "2",
        var driverFloatWindowSpeakTtsTimes: String = "28800000"
)
