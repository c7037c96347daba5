/*
 * Reverse-geocoding request model bound to the hello.lbs.code.regeo action: arg0 carries the
 * location and radius, and arg1 carries the timestamp, key and signature fields.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import com.cytavel.middle.poi_bundle.manager.model.PoiApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 在线逆地址解析请求
 */
@ActionValue("hello.lbs.code.regeo")
@JsonIgnoreProperties(ignoreUnknown = true)
class RegeoCodeRequest : PoiApiModel() {
    var arg0: RegeoArg0? = null
    var arg1: RegeoArg1? = null
    /**
     * Nullable like both args and left null until a caller assigns it, for example
     * REGEO_CODE_METHOD.
     */
    var method: String? = null

    companion object {
        const val REGEO_CODE_METHOD = "reGeoCodingSearch"
    }
}
