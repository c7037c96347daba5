/*
 * Groups two optional flags with an optional list of BatteryBean entries.
 */
package com.cytavel.routerprotocol.service.changebattery.model

data class BindBatteryDetailBean(
        var bluetoothStatus: Boolean? = null,
        var showHomeModule: Boolean? = null,
        var bindBatteries: List<BatteryBean>? = null
)
