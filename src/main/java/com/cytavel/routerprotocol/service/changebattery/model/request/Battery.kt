package com.cytavel.routerprotocol.service.changebattery.model.request

/**
 * 电池
 */
class Battery(
    /** 电池唯一标识  */
    var batteryNo: String? = null,

    /** 电量  */
    var batteryLife: Int? = null
)
