/*
 * Request metadata argument; every field defaults to an empty string until it is filled in.
 */
package com.cytavel.map.model.recommend

data class RecommendArg1(
    //请求时间
    var timestamp: String = "",
    var appKey: String = "",
    var src: String = "",
    //签名
    var signature: String = ""
)
