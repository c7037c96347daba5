/*
 * Holds one battery's number, type, life, report time, reason code and text, and level; every
 * field may stay null.
 */
package com.cytavel.routerprotocol.service.changebattery.model

data class BatteryBean(
        var batteryNo: String? = null,
        var batteryType: String? = null,

        var batteryLife: Int? = null,
        var reportTime: Long? = null,
        var reasonCode: Int? = null,
        var reasonCodeText: String? = null,
        var level: Int? = null
)
