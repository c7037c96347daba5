/*
 * Holds an optional battery number, nickname and integer capacity, all null by default.
 */
package com.cytavel.routerprotocol.service.changebattery.model

data class FoundBattery(
        var batteryNo: String? = null,
        var batteryNickName: String? = null,
        var batteryCapacity: Int? = null
)
