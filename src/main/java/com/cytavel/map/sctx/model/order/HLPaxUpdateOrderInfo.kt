/*
 * Holds one passenger order entry in HLDriverUpdateOrderInfo.passengerInfoList, with optional
 * HLPaxPositionInfo start and end points.
 */
package com.cytavel.map.sctx.model.order

data class HLPaxUpdateOrderInfo(
        var orderId : String = "",
        var userId : String = "",
        var status : String = "",
        var start: HLPaxPositionInfo? = null,
        var end: HLPaxPositionInfo? = null
)
