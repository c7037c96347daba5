/*
 * Models one search-history entry: place name, address, coordinates, region codes and names, and
 * sub-POIs. It is Serializable, and Jackson skips unknown JSON properties instead of failing.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * Strings default to empty and numbers to zero. subPois starts as an empty ArrayList, so a new
 * entry has no null list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SearchHisInfo : Serializable {
    /**
     * 名称
     */
    var name: String? = ""

    /**
     * 地址
     */
    var address: String? = ""

    /**
     * 经度
     */
    var lng: Double = 0.0

    /**
     * 纬度
     */
    var lat: Double = 0.0

    /**
     * 是否是当前城市
     */
    var inCity: Boolean = false

    /**
     * 地址码
     */
    var adCode: String? = ""

    /**
     * 地址名
     */
    var adName: String? = ""

    /**
     * 城市码
     */
    var cityCode: String? = ""

    /**
     * 城市名
     */
    var cityName: String? = ""

    var poiId: String? = ""

    /**
     * 类型
     */
    var type: String? = ""

    /**
     * 本地记录的唯一标识
     */

    var id: Long = 0

    var guid: String? = ""

    var addrType = 0

    var distance = 0

    /**
     * 商圈信息
     */
    var businessArea = ""

    var recommend = false

    /**
     * 子poi 信息
     */
    var subPois: List<SearchSubItem> = ArrayList()

}
