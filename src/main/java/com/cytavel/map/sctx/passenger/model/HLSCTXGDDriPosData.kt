package com.cytavel.map.sctx.passenger.model

/**
 * Every field is nullable despite its default, so readers still need null checks.
 */
data class HLSCTXGDDriPosData(
    /**订单实时状态*/
    val oStatus: String? = "",
    /**司机当前位置点 lat*/
    val cLat: Double? = 0.0,
    /** 司机当前位置点 lng*/
    val cLng: Double? = 0.0,
    /**预计到达乘客起点eta描述*/
    val eta: String? = "",
    /**司机与乘客剩余距离描述*/
    val rDis: String? = "",
    /**更新时间*/
    val time: Long? = 0,
)
