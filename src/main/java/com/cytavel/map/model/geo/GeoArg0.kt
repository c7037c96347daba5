package com.cytavel.map.model.geo

/**
 * 解析地址请求参数 备用地址
 *
 * "address":    "aaa"
 * "city":       "aaa"
 */
data class GeoArg0(
        var address: String = "",
        var city: String = "")
