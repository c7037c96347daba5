package com.cytavel.middle.poi_bundle.search.model

/**
 * The city (and a point in it) that a POI search starts in, as the search pages and the Flutter
 * page take it.
 */
class PoiCityInfo(
    var cityName: String?,
    var cityCode: String?,
    var poiLat: Double,
    var poiLon: Double,
    var poiName: String?
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "cityName" to cityName,
        "cityCode" to cityCode,
        "poiLat" to poiLat,
        "poiLon" to poiLon,
        "poiName" to poiName
    )
}

/** The area list as the Flutter page takes it: each area's map; none, an empty list. */
fun toListMap(areaInfoList: List<AreaInfo>?): List<Map<String, Any>> = areaInfoList?.map { it.toMap() } ?: emptyList()
