package com.cytavel.map.sctx.model.position

import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.route.HLDriveRoutePath

/**
 * 乘客实时位置服务，返回数据内容
 */
data class HLPaxPositionDataModel(
    // 司机位置
    var driverPos: HLBasePosition? = null,
    // 司机路线id
    var uniqueRouteId: String = "",
    // 司机路线信息
    var driveRoutePath: HLDriveRoutePath? = null,
    // 乘客订单流转信息列表
    var passengerInfoList: MutableList<HLPaxUpdateOrderInfo> = mutableListOf()
)
