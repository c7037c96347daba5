/*
 * Request body for the "hello.lbs.poi.smart" action that gives smart completion for
 * point-of-interest input. It reuses the PoiArg1 payload of the plain search, and unknown JSON
 * properties are ignored.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.poi.PoiArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue(value = "hello.lbs.poi.smart")
class HLPoiSmartSearchRequest : BaseRequest2() {
    /**
     * SMART_POI_SEARCH_METHOD:智能补全
     */
    companion object{
        const val SMART_POI_SEARCH_METHOD: String = "smartPoiSearch"
    }
    var arg0: String? = null
    var arg1: PoiArg1? = null
    /**
     * Defaults to null until SMART_POI_SEARCH_METHOD is assigned.
     */
    var method: String? = null
}
