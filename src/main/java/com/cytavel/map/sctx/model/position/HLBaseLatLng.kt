package com.cytavel.map.sctx.model.position

/**
 * 经纬度详情
 */
data class HLBaseLatLng(

        var lat: Double = 0.0,

        var lng: Double = 0.0,

        var poiId: String = ""

)
