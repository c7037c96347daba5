package com.cytavel.map.model.predictdest

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * Only adSource, systemCode and createTime have defaults; systemCode is a val, fixed at 1 unless
 * the constructor is given another value.
 */
data class PredictDestArg0(
    var bizType: String,// 业务类型
    var userType: Int,// 用户类型
    var city: String,// 用户当前所在城市
    var origin: HLLatLonPoint,// LatLonPoint，当前起点经纬度
    var shortAddress: String,// 当前起点简短地址
    var adSource: Int? = null,// 用户所属渠道
    var mapSessionId: String, // 地图会话标识
    var userNewId: String, // 用户new id
    val systemCode: Int =1, // 终端系统类型
    var createTime: Long? = null// 请求时间戳
)
