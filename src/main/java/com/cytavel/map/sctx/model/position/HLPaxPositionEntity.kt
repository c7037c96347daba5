package com.cytavel.map.sctx.model.position

/**
 * 乘客实时位置服务
 */
data class HLPaxPositionEntity(
    // 服务返回状态
    var status: Int = 0,
    // 服务返回编码
    var infoCode: Int = 0,
    // 服务返回消息
    var info: String? = "",
    // 请求结果数据模型
    var data: HLPaxPositionDataModel? = null)
