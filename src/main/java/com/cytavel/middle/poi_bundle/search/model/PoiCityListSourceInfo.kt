/*
 * Holds a city-list tag and a hot-city type and exposes both as a mutable HashMap.
 */
package com.cytavel.middle.poi_bundle.search.model

class PoiCityListSourceInfo(var cityListTag: String, var hotCityType: String) {
    fun toMap(): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map["cityListTag"] = cityListTag
        map["hotCityType"] = hotCityType
        return map
    }
}
