package com.cytavel.middle.poi_bundle.manager.model.api

/**
 * 逆地理编码结果
 */
data class RegeoAddress(
        var province:String = "",
        var city:String = "",
        var cityCode:String = "",
        var district:String = "",
        var adCode:String = "")
