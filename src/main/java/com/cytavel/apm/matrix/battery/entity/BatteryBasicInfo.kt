package com.cytavel.apm.matrix.battery.entity

/**
 * The battery as a page saw it: when, which page and process, the current drawn (mA), the
 * temperature (°C) and the charge left (%).
 */
class BatteryBasicInfo {
    var timePower: Long = 0L
    var activity: String = ""
    var process: String = ""
    var electricity: Int = 0
    var temperature: Float = 0f
    var energy: Int = 0
}
