/*
 * Mutable background settings; type defaults empty and cycle to 10000.
 */
package com.cytavel.map.location.amap.model

/**
 * 后台定位配置
 */
class BusinessOption {
    var type: String = ""
    var cycle: Long = 10000
}
