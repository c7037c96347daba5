package com.cytavel.map.model.recommend

/**
 * 智能推荐数据
 */
data class SmartRecommendData(
    var recommendStopsResultList: ArrayList<SmartRecommendPoint> = arrayListOf(),
    var aoiInfo: AoiInfo? = null,
    var strongSorbType: Int? = null,
    var sorbType: Int? = null,
    var resultType: Int? = null, //1:上车点  2：换乘点
    var sorbDisThreshold: Int? = null,
    var fromType: Int? = null,// 标识智能推荐上车点和换乘点的类型;上车点传1，换乘点传2。
    var stationInfoList: ArrayList<StationInfo> = arrayListOf()
)
