/*
 * Wraps one optional electricity string, which stays null unless set.
 */
package com.cytavel.routerprotocol.service.changebattery.model

data class BatteryInfoBean(var electricity: String? = null)
