package com.cytavel.map.model.recommend

import java.util.ArrayList

/**
 * 站点
 */
data class StationInfo(
    /**
     * 站点id
     */
    var id: String = "",

    /**
     * 名称
     */
    var name: String = "",

    /**
     * 所属城市
     */
    var cityName: String = "",

    /**
     * 所属城市编码
     */
    var cityCode: String = "",

    /**
     * 区域code
     */
    var adCode: String = "",

    /**
     * 所属区域
     */
    var adName: String = "",

    /**
     * 地址详情
     */
    var address: String = "",

    /**
     * 坐标点集合
     */
    var boundary: String = "",

    /**
     * 共享出行停车点：楼层集合
     */
    var storeys: ArrayList<String> = arrayListOf(),

    /**
     * 管控库是否有匹配上
     */
    var needCard: Boolean = false,

    /**
     * 推荐上车点列表
     */
    var storeyRecommendPointList: ArrayList<AoiRecommendPoint> = arrayListOf()
)
