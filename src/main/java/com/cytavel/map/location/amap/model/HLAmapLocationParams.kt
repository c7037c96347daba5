/*
 * Mutable holder of location request options, with an interval defaulting to 1000.
 */
package com.cytavel.map.location.amap.model

/**
 * gd定位参数
 */
class HLAmapLocationParams {

    var business: Int? = null
    var businessIdentify: String? = null
    var needAddress = false
    var interval: Long = 1000L
}
