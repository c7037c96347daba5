package com.cytavel.mapbundle.model

/**
 * 卫星信息（Android 定义）
 */
data class Satellite(
    var prn: Int,             // 卫星 ID
    var constellation: String,      // 星座类型
    var snr: Float,               // 信噪比
    var elevation: Float,         // 仰角
    var azimuth: Float,           // 方位角
    var usedInFix: Boolean           // 是否参与定位
)
