/*
 * Process-wide singleton holding lock-event fields, shared by whoever sets them.
 */
package com.cytavel.moped.platform.entity

/**
 * 开关锁的天眼采集上报
 */
object MopedOpenLockLapEntity {
    var isOpenGps: Boolean = false
    var bikeNo: String = ""
    var bikeElectricity: String = ""
}
