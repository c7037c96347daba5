/*
 * Holds the mutable arguments of a POI search: position, city context, keywords, type filters,
 * paging and extra flags, each preset to a default.
 */
package com.cytavel.map.model.poi

import com.cytavel.map.model.base.HLLatLonPoint

class SmartPoiArg0 {
    /**
     * 当前经纬度
     */
    var location: HLLatLonPoint? = null

    var types: String = ""

    /**
     * Defaults to the keyword-search mode.
     */
    var useType: String = "SEARCH_BY_KEYWORDS"

    var children: Int = 0

    /**
     * 默认 20
     */
    var offset: Int = 20

    var extensions: String = "all"

    var keywords: MutableList<String> = mutableListOf()
    var abType: String = ""

    var geofenceId: String = ""

    /**
     * Paging starts at 1, not 0.
     */
    var page: Int = 1

    /**
     * 当前城市
     */
    var city: String = ""

    /**
     * 定位时城市code
     */
    var locationCity: String = ""
}
