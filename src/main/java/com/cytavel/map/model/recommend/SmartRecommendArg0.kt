package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 智能推荐请求的公参
 */
data class SmartRecommendArg0 (
    var location: HLLatLonPoint? = null,//推荐区域的中心点，投放区域中心点附近的人传入运营区中心点，否则传入用户最新的定位点。
    var radius: Float = 500f,//设置推荐泳道的区域圈数据，默认为500米
    var userActionFeature: String = "",//设置用户历史出行行为特征
    var userGuid: String = "",//当前用户的guid
    var mapSessionId: String? = null,//地图的uuid
    var userLocation: HLLatLonPoint? = null,//用户最新定位点
    var fromType: Int? = null,// 智能推荐上车点和换乘点的类型;上车点传1,换乘点传2
    var bizType // 0:骑行 1:助力车--非共享可不传，默认骑行
    : Int? = null,
    var poiInfo: PoiInfo? = null //起点和终点信息
)
