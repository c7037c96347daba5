/*
 * Describes one address search result as a serializable value and builds it from a map whose
 * string keys match the property names. fromMap substitutes the constructor's own defaults, plus 0
 * for distance and false for inCity and recommend, which the constructor requires.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import java.io.Serializable

class SearchResultItem(
    var address: String = "",
    var name: String = "",
    var distance: Int,
    var lng: String = "",
    var lat: String = "",
    var adCode: String = "",
    var adName: String = "",
    var cityCode: String = "",
    var cityName: String = "",
    var type: String = "",
    var poiId: String = "",
    var inCity: Boolean,
    var recommend: Boolean,
    var businessArea: String = "",
    var addrType: Int = 2,
    var poiLevel: Int = 0
) : Serializable {
    companion object {
        /**
         * Keys are written out literally, so a differently spelled key, such as lon instead of
         * lng, leaves the default. A distance stored as a Long fails as? Int and becomes 0.
         */
        fun fromMap(map: Map<out Any, Any>): SearchResultItem {
            val address = map["address"] as? String ?: ""
            val name = map["name"] as? String ?: ""
            val distance = map["distance"] as? Int ?: 0
            val lng = map["lng"] as? String ?: ""
            val lat = map["lat"] as? String ?: ""
            val adCode = map["adCode"] as? String ?: ""
            val adName = map["adName"] as? String ?: ""
            val cityCode = map["cityCode"] as? String ?: ""
            val cityName = map["cityName"] as? String ?: ""
            val type = map["type"] as? String ?: ""
            val poiId = map["poiId"] as? String ?: ""
            val inCity = map["inCity"] as? Boolean ?: false
            val recommend = map["recommend"] as? Boolean ?: false
            val businessArea = map["businessArea"] as? String ?: ""
            val addrType = map["addrType"] as? Int ?: 2
            val poiLevel = map["poiLevel"] as? Int ?: 0
            // Arguments are positional and must follow the constructor order. Swapping lng and
            // lat, both strings, would still compile.
            return SearchResultItem(
                address,
                name,
                distance,
                lng,
                lat,
                adCode,
                adName,
                cityCode,
                cityName,
                type,
                poiId,
                inCity,
                recommend,
                businessArea,
                addrType,
                poiLevel
            )
        }
    }
}
