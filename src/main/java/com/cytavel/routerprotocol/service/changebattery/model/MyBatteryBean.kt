/*
 * Wraps an optional BatteryBean list, which is null until assigned.
 */
package com.cytavel.routerprotocol.service.changebattery.model

data class MyBatteryBean(
        var batteryList: List<BatteryBean>? = null
)
