/*
 * Holds the start-up settings for the place search page as a mutable data class and flattens them
 * into a string-keyed map through toMap. Nested objects such as city, input and area lists are
 * turned into maps or lists of their own, and every yes/no setting is kept as an Int flag rather
 * than a Boolean.
 */
package com.cytavel.middle.poi_bundle.search.model

data class PoiInitConfig(
    var pageType: Int,
    var poiCityInfo: PoiCityInfo?,
    var poiInputInfo: PoiInputInfo,
    var searchType: Int,
    var businessName: Int,
    var level: Int,
    var ubtParams: Map<String, String>,
    var isShowLocationMode: Int,
    var isShowCommonMode: Int,
    var isShowRecommendList: Int,
    var isCarPool: Int,
    var mapAreaInfoList: List<AreaInfo>?,
    var startAreaInfoList: List<AreaInfo>?,
    var endAreaInfoList: List<AreaInfo>?,
    var isFromCommonLike: Int,
    var requestCode: Int
) {
    /**
     * Builds a read-only, insertion-ordered map whose keys match the property names. A null
     * poiCityInfo is sent as an empty map instead of null, and the key order differs slightly from
     * the constructor order.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "pageType" to pageType,
            "poiCityInfo" to (poiCityInfo?.toMap() ?: mapOf()),
            "poiInputInfo" to poiInputInfo.toMap(),
            "searchType" to searchType,
            "businessName" to businessName,
            "level" to level,
            "ubtParams" to ubtParams,
            "isCarPool" to isCarPool,
            "mapAreaInfoList" to toListMap(mapAreaInfoList),
            "startAreaInfoList" to toListMap(startAreaInfoList),
            "endAreaInfoList" to toListMap(endAreaInfoList),
            "isShowLocationMode" to isShowLocationMode,
            "isShowCommonMode" to isShowCommonMode,
            "isShowRecommendList" to isShowRecommendList,
            "isFromCommonLike" to isFromCommonLike,
            "requestCode" to requestCode,
        )
    }
}
