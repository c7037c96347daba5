/*
 * Holds a user's saved common address, with longitude and latitude stored as strings. Jackson
 * ignores the set flag, type and order, so only the identity, address, coordinate and region
 * fields are serialized.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import org.codehaus.jackson.annotate.JsonIgnore

/**
 * Until the caller assigns them, type stays Star, order stays 0 and set stays false.
 */
class PoiCommonAddressInfo {

    /**
     * 唯一标识
     */
    var id: String? = null

    /**
     * poiid
     */
    var poiId: String? = null

    /**
     * 用户标识
     */
    var uid: String? = null

    /**
     * 常用地址名称
     */
    var shortAddr: String? = null

    /**
     * 常用地址详情
     *
     */
    var longAddr: String? = null

    /**
     * 经度
     */
    var lon: String? = null

    /**
     * 纬度
     */
    var lat: String? = null


    /**
     * 城市码
     */
    var cityCode: String? = null

    /**
     * 城市名
     */
    var cityName: String? = null

    /**
     * 区域码
     */
    var adCode: String? = null

    /**
     * 是不是已经设定了地址
     */
    @JsonIgnore
    var set: Boolean = false

    /**
     * 常用地址类型
     */
    @JsonIgnore
    var type: CommonAddressType = CommonAddressType.Star

    /**
     * 排序
     */

    @JsonIgnore
    var order: Int = 0

}
