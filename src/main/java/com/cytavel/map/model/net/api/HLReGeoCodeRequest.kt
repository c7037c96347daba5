/*
 * Request body for the "hello.lbs.code.regeo" action that turns a location back into an address,
 * with the ReGeoArg1 payload in arg1. Unknown JSON properties are ignored.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.regeo.ReGeoArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue(value = "hello.lbs.code.regeo")
class HLReGeoCodeRequest : BaseRequest2() {
    /**
     * REGEO_CODE_METHOD:逆地址转换
     */
    companion object{
        const val REGEO_CODE_METHOD: String = "reGeoCodingSearch"
    }
    var arg0: String? = null
    var arg1: ReGeoArg1? = null
    /**
     * Defaults to the same text as REGEO_CODE_METHOD, so the method name is present without being
     * assigned.
     */
    var method: String = "reGeoCodingSearch"
}
