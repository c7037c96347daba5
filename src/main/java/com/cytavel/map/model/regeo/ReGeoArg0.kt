package com.cytavel.map.model.regeo

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 逆地理编码请求参数: the point and the search radius in metres.
 */
data class ReGeoArg0(
        var point: HLLatLonPoint? = null,
        var radius: Float = 1000f)
