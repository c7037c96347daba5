package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

/**
 * 步导的请求参数
 */
data class WalkRouteArg0 (
    var origin: HLLatLonPoint? = null,
    var destination: HLLatLonPoint? = null
)
