package com.cytavel.map.model.poi

/**
 * POI search result from the map gateway: the items found and the error.
 */
class HLPoiWebResult {
    var pois: List<HLPoiItem> = ArrayList()
    var errorInfo: HLPoiErrorInfo? = null
}
