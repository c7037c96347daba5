package com.cytavel.map.sctx.model.position

/**
 * 本地位置服务，返回Object对象
 */
class HLSCTXPositionLocal {
    // 本地当前系统时间（毫秒）
    var timestamp: String = ""
    // 定位结果对应的定位类型，参照 LocationType定义
    var locationType: Int = 0
    // 纬度，单位度
    var lat: Double = 0.0
    // 经度，单位度
    var lng: Double = 0.0
    // 速度，单位 m/s
    var speed: Float = 0f
    // 方向角，单位度
    var bearing: Float = 0f
    // 定位精度，单位米
    var accuracy: Float = 0f
    // 方向角精度误差估计，单位度
    var bearingAccuracy: Float = 0f
    // 系统时间戳
    var locTimestamp: String = ""
}
