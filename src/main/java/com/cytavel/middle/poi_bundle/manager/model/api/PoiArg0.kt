package com.cytavel.middle.poi_bundle.manager.model.api

/**
 * 功能描述:type的相关请求参数
 */
data class PoiArg0(
    var useType: String = "",
    var types: String = "",
    var city: String = "",
    var extensions: String = "all",
    var keywords: MutableList<String> = ArrayList()
)
