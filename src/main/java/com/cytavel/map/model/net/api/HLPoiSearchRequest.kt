/*
 * Request body for the "hello.lbs.poi.search" action that searches points of interest, with the
 * PoiArg1 payload in arg1. Unknown JSON properties are ignored.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.poi.PoiArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue(value = "hello.lbs.poi.search")
class HLPoiSearchRequest : BaseRequest2() {
    /**
     * POI_SEARCH_METHOD:POI搜索
     */
    companion object{
        const val POI_SEARCH_METHOD: String = "poiSearch"
    }
    var arg0: String? = null
    var arg1: PoiArg1? = null
    /**
     * Defaults to null until POI_SEARCH_METHOD is assigned.
     */
    var method: String? = null
}
