package com.cytavel.map.model.poi

/**
 * The request part of a POI search report.
 */
data class HLUbtPoiParams(
    var searchType: String = "",
    var keyWord: String = "",
    var useType: String = "",
    var geofenceId: String = "",
    var cityCode: String = "",
    var pageSize: Int = 0,
    var cityLimit: Boolean = false,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var requireSubPoi: Boolean = false,
    var isDistanceSort: Boolean = false
)
