package com.cytavel.apm.matrix.battery.entity

/**
 * One run's resource use, reported at the next start: collection time, network traffic (KB), GPS
 * and wake-lock time (s), alarms set, time alive (s), period type and process.
 */
class BatteryApplyInfo {
    var timeCons: Long = 0L
    var netFlow: Int = 0
    var gps: Int = 0
    var alarm: Int = 0
    var wakelock: Int = 0
    var periodType: String = ""
    var alive: Int = 0
    var processName: String = ""
}
