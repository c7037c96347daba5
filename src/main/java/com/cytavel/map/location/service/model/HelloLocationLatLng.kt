package com.cytavel.map.location.service.model

/**
 * 最近一次定位结果的坐标
 */
class HelloLocationLatLng {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
}
