/*
 * Holds the settings of an address search and converts them to and from a map, using the key
 * constants in the companion object. toMap writes every field, and fromMap reads each one back.
 * When a key is missing or its value has a different type, fromMap uses a fallback value for that
 * field.
 */
package com.cytavel.middle.ph_car_middle_bundle.flutter.searchaddress.model

class SearchParam {

    var searchType: Int = -1

    var sourceType: Int = -1

    /**
     * A new instance starts at 1, but fromMap sets -1 when the key is absent or not an Int.
     */
    var sceneType: Int = 1

    var businessType: Int = 0

    // 当前搜索地址文字
    var curAddress: String = ""

    // 是否跳转选择城市
    var jumpCitySearch: Int = 0

    // 获取输入框外部编辑焦点
    var inputEditFocus: Int = 0

    // 需要定位能力
    var needLocation: Int = 0

    var routeUrl: String = ""

    var defCityCode: String = ""
    var defCityName: String = ""

    /**
     * fromMap accepts only Double here, so a coordinate sent as the Int 30 reads back as 0.0.
     */
    var lat: Double = 0.0
    var lon: Double = 0.0

    /**
     * Every field is written, so toMap followed by fromMap gives back the same values, apart from
     * numbers whose boxed type changes in transit.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
                keySearchType to searchType,
                keySourceType to sourceType,
                keySceneType to sceneType,
                keyBusinessType to businessType,
                keyCurAddress to curAddress,
                keyJumpCitySearch to jumpCitySearch,
                keyInputEditFocus to inputEditFocus,
                keyNeedLocation to needLocation,
                keyRouteUrl to routeUrl,
                keyDefCityCode to defCityCode,
                keyLon to lon,
                keyLat to lat,
                keyDefCityName to defCityName
        )
    }

    companion object {
        const val keySearchType = "searchType"
        const val keySourceType = "sourceType"
        const val keySceneType = "sceneType"
        const val keyBusinessType = "businessType"
        const val keyCurAddress = "curAddress"
        const val keyJumpCitySearch = "jumpCitySearch"
        const val keyInputEditFocus = "inputEditFocus"
        const val keyNeedLocation = "needLocation"
        const val keyRouteUrl = "routeUrl"
        const val keyDefCityCode = "defCityCode"
        const val keyDefCityName = "defCityName"

        const val keyLat = "lat"
        const val keyLon = "lon"

        /**
         * Keys are looked up by their String constants; a map keyed by other types yields the
         * fallback for every field.
         */
        fun fromMap(searchParams: Map<out Any, Any>): SearchParam {
            val searchParam = SearchParam()
            searchParam.run {
                // Each cast is exact: a searchType arriving as a Long such as 3L is not an Int and
                // becomes -1.
                searchType = searchParams.get(SearchParam.keySearchType) as? Int ?: -1
                sourceType = searchParams.get(SearchParam.keySourceType) as? Int ?: -1
                sceneType = searchParams.get(SearchParam.keySceneType) as? Int ?: -1
                businessType = searchParams.get(SearchParam.keyBusinessType) as? Int ?: 0
                curAddress = searchParams.get(SearchParam.keyCurAddress) as? String ?: ""
                jumpCitySearch = searchParams.get(SearchParam.keyJumpCitySearch) as? Int ?: 0
                inputEditFocus = searchParams.get(SearchParam.keyInputEditFocus) as? Int ?: 0
                needLocation = searchParams.get(SearchParam.keyNeedLocation) as? Int ?: 0
                routeUrl = searchParams.get(SearchParam.keyRouteUrl) as? String ?: ""
                defCityCode = searchParams.get(SearchParam.keyDefCityCode) as? String ?: ""
                defCityName = searchParams.get(SearchParam.keyDefCityName) as? String ?: ""
                lat = searchParams.get(SearchParam.keyLat) as? Double ?: 0.0
                lon = searchParams.get(SearchParam.keyLon) as? Double ?: 0.0
            }
            return searchParam
        }
    }

}
