/*
 * Holds a reverse-geocoding result as nullable strings, from country down to street number, plus
 * city and area codes. Every field stays null until assigned, so readers must handle missing
 * parts.
 */
package com.cytavel.map.location.service.model

class ReGeoInfo {
    /**
     * 地址描述
     */
    var address: String? = null
    /**
     * 对应省名称
     */
    var province: String? = null
    /**
     * 城市编码
     */
    var cityCode: String? = null
    /**
     * 对应城市名称
     */
    var city: String? = null
    /**
     * 对应区县名称
     */
    var district: String? = null
    /**
     * 对应街道名称
     */
    var street: String? = null
    /**
     * 门牌号
     */
    var streetNum: String? = null
    /**
     * 区域编码 adcode
     */
    var adCode: String? = null
    /**
     * 国家名称
     */
    var country: String? = null
}
