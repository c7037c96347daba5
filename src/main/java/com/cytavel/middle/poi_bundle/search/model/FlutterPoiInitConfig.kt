/*
 * Holds the starting configuration for the POI page and flattens it into a map of primitives,
 * nested maps and lists for the Flutter side, whose field names the map keys must match.
 */
package com.cytavel.middle.poi_bundle.search.model

/**
 * ⚠️⚠️⚠️重要⚠️⚠️⚠️
 * ⚠️此model对象和flutter对应哦⚠️
 */
data class FlutterPoiInitConfig(
    var pageType: Int,
    var poiCityInfo: PoiCityInfo?,
    var poiInputInfo: PoiInputInfo,
    var searchType: Int,
    // 业务线
    var businessName: Int,
    var level: Int,
    var ubtParams: Map<String, String>,
    var isShowLocationMode: Int,
    var isShowCommonMode: Int,
    var isShowRecommendList: Int,
    var isCarPool: Int,
    var defPoiCityInfo: PoiCityInfo?,
    // 地图选点区域信息
    var mapAreaInfoList: List<AreaInfo>?,
    // 起点上车点区域信息
    var startAreaInfoList: List<AreaInfo>?,
    // 终点上车点区域信息
    var endAreaInfoList: List<AreaInfo>?,
    // 选中的上车点信息
    var areaInfo: AreaInfo?
) {
    /**
     * Nullable city infos become empty maps rather than nulls. startAreaInfoList is sent under the
     * key defAreaList, and endAreaInfoList is not put into the map. areaInfo falls back to an
     * empty map when nothing is selected and the start list is null or empty.
     */
    fun toMap(): Map<String, Any> = mapOf(
        "pageType" to pageType,
        "poiCityInfo" to (poiCityInfo?.toMap() ?: emptyMap()),
        "poiInputInfo" to poiInputInfo.toMap(),
        "searchType" to searchType,
        "businessName" to businessName,
        "level" to level,
        "ubtParams" to ubtParams,
        "isCarPool" to isCarPool,
        "isShowLocationMode" to isShowLocationMode,
        "isShowCommonMode" to isShowCommonMode,
        "isShowRecommendList" to isShowRecommendList,
        "defPoiCityInfo" to (defPoiCityInfo?.toMap() ?: emptyMap()),
        "mapAreaInfoList" to toListMap(mapAreaInfoList),
        "defAreaList" to toListMap(startAreaInfoList),
        // 未选中时取起点区域列表的第一个
        "areaInfo" to (areaInfo?.toMap() ?: startAreaInfoList?.firstOrNull()?.toMap() ?: emptyMap())
    )

}
