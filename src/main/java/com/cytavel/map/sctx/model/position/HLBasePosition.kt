package com.cytavel.map.sctx.model.position

/**
 * 位置信息：一次定位上报的位置（司机、乘客位置服务的请求与返回里都用它）
 */
class HLBasePosition {
    // 纬度、经度，单位度
    var lat: Double = 0.0
    var lng: Double = 0.0
    // 上报时的系统时间（毫秒）
    var timestamp: Long = 0L
    // 定位精度，单位米
    var accuracy: Float = 0f
    // 速度，单位 m/s
    var speed: Double = 0.0
    // 方向角，单位度
    var bearing: Double = 0.0
    // 定位时间（毫秒）
    var locTimestamp: Long = 0L
    // 定位类型，参照 LocationType 定义
    var locationType: Int = 0
    // 海拔，单位米
    var altitude: Double = 0.0
    // 垂直精度，单位米
    var verticalAccuracy: Float = 0f
    // 所在 POI
    var poiId: String = ""
    var poiType: String = ""
}
