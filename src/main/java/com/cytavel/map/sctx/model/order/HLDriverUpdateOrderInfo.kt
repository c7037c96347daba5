package com.cytavel.map.sctx.model.order

/**
 * 构造司机的请求
 */
data class HLDriverUpdateOrderInfo(
        var driverOrderId : String = "",
        var bizType: String = "",
        var passengerInfoList : MutableList<HLPaxUpdateOrderInfo> = mutableListOf()
)
