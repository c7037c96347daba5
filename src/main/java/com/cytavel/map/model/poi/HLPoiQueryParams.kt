/*
 * Holds the inputs for a POI query: search mode, location, paging, filters and result detail
 * level, on top of the shared base params.
 */
package com.cytavel.map.model.poi

import com.cytavel.map.model.base.HLLBSBaseParams

class HLPoiQueryParams: HLLBSBaseParams() {

    var cityLimit = false
    var isDistanceSort = false
    var latitude = 0.0
    var longitude = 0.0
    var requireSubPoi = false

    /**
     * Selects one of the three POI_SEARCH_TYPE constants below; AMap keyword search is the
     * default.
     */
    var poiSearchType = HLPoiQueryParams.POI_SEARCH_TYPE_AMAP_KEY_WORD

    var useType: String = ""
    var types: String = ""
    var geofenceId: String = ""
    var keyWord: String = ""

    var ctgr: String = ""
    var cityCode: String = ""
    var locationCity: String = ""
    var pageSize: Int = 20// 默认20
    /**
     * Page numbering starts at 1.
     */
    var pageNum: Int = 1// 当前页码
    var distance = -1
    var extensions: String = "all"// 返回poi详细信息base:不返回poi的子节点 all:返回poi的子节点
    internal var apiABType = ""

    companion object {
        const val POI_SEARCH_TYPE_AMAP_KEY_WORD = "poi_search_amap_key_word"
        const val POI_SEARCH_TYPE_HELLO_KEY_WORD = "poi_search_hello_key_word"
        const val POI_SEARCH_TYPE_HELLO_SMART = "poi_search_hello_smart"
    }
}
