/*
 * Request body for the "hello.lbs.code.geo" action that turns an address into a location, with the
 * GeoArg1 payload in arg1. Unknown JSON properties are ignored.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.geo.GeoArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "hello.lbs.code.geo")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLGeoCodeRequest : BaseRequest2() {
    /**
     * GEO_CODE_METHOD:地理位置转换
     */
    companion object {
        const val GEO_CODE_METHOD: String = "geoCodingSearch"
    }

    var arg0: String? = null
    var arg1: GeoArg1? = null
    /**
     * Defaults to the same text as GEO_CODE_METHOD, so a new request already names the geocoding
     * call.
     */
    var method: String = "geoCodingSearch"
}
