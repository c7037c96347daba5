package com.cytavel.map.sctx.model.position

/**
 * 上传乘客位置信息请求参数
 */
data class HLPaxPositionArg0(
    /**
     * 车主标识
     */
    var driverOrderId: String = "",

    /**
     * 乘客标识
     */
    var passengerOrderId: String = "",

    /**
     * 是否关注同事位置
     */
    var needPeerPos: Boolean = false,

    /**
     * 乘客位置信息
     */
    var positions: ArrayList<HLBasePosition> = ArrayList()
)
