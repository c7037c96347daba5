package com.cytavel.mapbundle.model

/**
 * 卫星信息（用于Ubt上报）
 */
data class SatelliteForUbt(
    val prn: Int,             // 卫星 ID
    val constellation: String,      // 星座类型
    val snr: Float,               // 信噪比
    val elevation: Float,         // 仰角
    val azimuth: Float,           // 方位角
    val usedInFix: Boolean           // 是否参与定位
)
