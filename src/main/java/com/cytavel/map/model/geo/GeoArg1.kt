package com.cytavel.map.model.geo

/**
 * 解析地址请求参数
 */

data class GeoArg1(
        var timestamp: String = "",
        var appKey: String = "",
        var src: String = "",
        var signature: String = "")
