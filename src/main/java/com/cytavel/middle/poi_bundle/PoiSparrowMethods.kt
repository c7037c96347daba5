package com.cytavel.middle.poi_bundle

import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/*
 * The poiModule Sparrow service's methods (PoiSparrowService) and the searches it starts. No file
 * of the tree calls the service, so each method is named after its constant; a search's arguments
 * are named as HLPoiQueryParams' fields.
 */

const val SERACH_POI = "searchPoi"
const val SERACH_NATIVE_POI = "searchNativePoi"
const val SERACH_AMAP_POI = "searchAmapPoi"
const val SPARROW_GET_GEOCODE_FLAG = "getGeocode"
const val SPARROW_GET_GEOCODE_WITH_CITYCODE_FLAG = "getGeocodeWithCityCode"
const val SPARROW_GET_REGEOCODE_FLAG = "getRegeocode"

/** The app's own POI search (HLPoiQueryParams' search type). */
const val POI_DATA_SOURCE_NATIVE = HLPoiQueryParams.POI_SEARCH_TYPE_HELLO_KEY_WORD

/** AMap's POI search. */
const val POI_DATA_SOURCE_AMAP = HLPoiQueryParams.POI_SEARCH_TYPE_AMAP_KEY_WORD

/**
 * The city code the map searches take: the app's city codes are AMap's (HLPoiQueryParams hands
 * its cityCode to AMap as it is); a blank one means no city (the whole country).
 */
fun String.checkNativeCityCodeToAmapCode(): String? = takeIf { it.isNotBlank() }

/** The query a search's arguments describe, searched in [source]. */
private fun Map<String, Any>.toPoiQueryParams(source: String) = HLPoiQueryParams().also { params ->
    params.appKey = "YOUR_APP_KEY"
    params.secretKey = "YOUR_SECRET_KEY"
    params.businessIdentify = "POISparrowSearchPoiResult"
    params.poiSearchType = source
    this["keyWord"]?.let { params.keyWord = it.toString() }
    this["cityCode"]?.let { params.cityCode = it.toString().checkNativeCityCodeToAmapCode().orEmpty() }
    this["cityLimit"]?.let { params.cityLimit = it.toString().toBoolean() }
    this["latitude"]?.let { params.latitude = it.toString().toDouble() }
    this["longitude"]?.let { params.longitude = it.toString().toDouble() }
    this["types"]?.let { params.types = it.toString() }
    this["geofenceId"]?.let { params.geofenceId = it.toString() }
    this["pageSize"]?.let { params.pageSize = it.toString().toDouble().toInt() }
    this["pageNum"]?.let { params.pageNum = it.toString().toDouble().toInt() }
}

/** A POI search: within the arguments' electronic fence when they name one. */
internal suspend fun searchPoi(serviceEntity: ServiceEntity, args: Map<String, Any>, source: String) {
    val params = args.toPoiQueryParams(source)
    if (params.geofenceId.isNotEmpty()) {
        searchPoiWithFence(serviceEntity, params, params.keyWord, params.cityCode)
    } else {
        searchNativePoi(serviceEntity, params, params.keyWord, params.cityCode)
    }
}

internal suspend fun searchNativePoi(serviceEntity: ServiceEntity, args: Map<String, Any>, source: String) {
    val params = args.toPoiQueryParams(source)
    searchNativePoi(serviceEntity, params, params.keyWord, params.cityCode)
}

internal suspend fun searchAmapPoi(serviceEntity: ServiceEntity, args: Map<String, Any>, source: String) {
    val params = args.toPoiQueryParams(source)
    searchAmapPoi(serviceEntity, params, params.keyWord, params.cityCode)
}
