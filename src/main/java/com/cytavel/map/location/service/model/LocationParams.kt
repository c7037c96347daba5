package com.cytavel.map.location.service.model

/**
 * 定位参数
 */
class LocationParams {
    // 是否需要逆地址编码
    var enableReGeoInfo: Boolean = false
    // 定位时间间隔, 不设置时默认是1000毫秒, 单位是毫秒
    var interval = 1000L
}
