package com.cytavel.map.model.recommend

/**
 * 推荐点
 */
data class SmartRecommendPoint(
    /**
     * 推荐点id
     */
    var id: String = "",

    /**
     * 点名称
     */
    var name: String = "",

    /**
     * 纬度
     */
    var lat: Double = 0.0,

    /**
     * 经度
     */
    var lon: Double = 0.0,

    /**
     * 距离
     */
    var distance: Double = 0.0,

    /**
     * 城市名称
     */
    var cityName: String = "",

    /**
     * 城市编码
     */
    var cityCode: String = "",

    /**
     * 区域编码
     */
    var adCode: String = "",

    /**
     * 点地址
     */
    var address: String = "",

    /**
     *    标签
     */
    var tag: String = "",

    /**
     * 距离文案
     */
    var distanceText: String = ""
)
