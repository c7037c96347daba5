/*
 * Parameters for a forward geocoding lookup: the city and address text, plus geoQueryType, which
 * picks the backend and defaults to REGEO_QUERY_TYPE_GD.
 */
package com.cytavel.map.model.geo

import com.cytavel.map.model.base.HLLBSBaseParams

class HLGeoCodeQuery : HLLBSBaseParams() {
    /**
     * 查询类型：高德的和hello自研的
     */
    companion object {
        const val REGEO_QUERY_TYPE_GD = "geo_query_type_gd"
        const val REGEO_QUERY_TYPE_HELLO = "geo_query_type_hello"
    }
    var geoQueryType = REGEO_QUERY_TYPE_GD
    var city:String = ""
    var address:String = ""
}
