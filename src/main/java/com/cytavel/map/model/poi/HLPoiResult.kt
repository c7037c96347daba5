package com.cytavel.map.model.poi

/**
 * POI 检索结果: the query, the items found and the error.
 */
class HLPoiResult {
    var poiQueryParams: HLPoiQueryParams? = null
    var poiItems: List<HLPoiItem> = ArrayList()
    var errorInfo: HLPoiErrorInfo? = null
}
