/*
 * Wraps an optional list of BatteryBean items; null and empty differ.
 */
package com.cytavel.routerprotocol.service.changebattery.model

data class BatteryItemsListBean(
        var items: List<BatteryBean>? = null
)
