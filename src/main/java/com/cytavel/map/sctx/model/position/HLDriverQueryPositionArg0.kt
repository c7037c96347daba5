package com.cytavel.map.sctx.model.position

/**
 * 查询车主位置信息
 */
data class HLDriverQueryPositionArg0(
        /**
         * 车主标识
         */
        var driverOrderId: String = ""
)
