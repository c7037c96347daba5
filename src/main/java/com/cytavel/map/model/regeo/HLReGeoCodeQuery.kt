/*
 * Describes a reverse-geocoding request on top of HLLBSBaseParams: a point, which query type to
 * use, a coordinate system name and a search radius.
 */
package com.cytavel.map.model.regeo

import com.cytavel.map.model.base.HLLBSBaseParams
import com.cytavel.map.model.base.HLLatLonPoint

import java.io.Serializable

class HLReGeoCodeQuery : HLLBSBaseParams(), Serializable {
    //经纬度
    var point: HLLatLonPoint? = null

    //逆地理编码查询类型
    var reGeoQueryType: String = REGEO_QUERY_TYPE_GD

    //坐标系
    var layLonType: String = "autonavi"

    //逆地理编码查询半径
    var radius: Float = 1000f

    companion object {
        const val REGEO_QUERY_TYPE_GD = "regeo_query_type_gd"
        const val REGEO_QUERY_TYPE_HELLO = "regeo_query_type_hello"
    }
}
