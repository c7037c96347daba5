/*
 * Holds one location fix. Latitude, longitude and altitude start as NaN, so an unset value differs
 * from zero, while reverse-geocoding info stays null until set.
 */
package com.cytavel.map.location.service.model

class HelloLocationBean {
    var latitude: Double = Double.NaN
    var longitude: Double = Double.NaN

    /**
     * 海拔高度
     */
    var altitude: Double = Double.NaN

    /**
     * 速度
     */
    var speed: Float = 0f

    /**
     * 定位精度
     */
    var accuracy: Float = 0f

    /**
     * 朝向
     */
    var bearing: Float = 0f

    // 逆地址编码结果
    var revGeoInfo: ReGeoInfo? = null
}
