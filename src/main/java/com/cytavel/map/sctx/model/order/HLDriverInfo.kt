package com.cytavel.map.sctx.model.order

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 司机信息
 */
data class HLDriverInfo(
    var userId: String = "",
    var curPos: HLLatLonPoint? = null
)
