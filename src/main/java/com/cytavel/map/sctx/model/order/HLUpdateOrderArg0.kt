package com.cytavel.map.sctx.model.order

/**
 * 上传订单的主请求
 */
data class HLUpdateOrderArg0(
    var driverInfo: HLDriverInfo? = null,
    var driverPassengerOrderList: MutableList<HLDriverUpdateOrderInfo> = mutableListOf()
)
