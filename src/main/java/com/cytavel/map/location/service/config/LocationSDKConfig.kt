package com.cytavel.map.location.service.config

/**
 * LocationBusinessInfo defaults to LOCATION_SDK_AMAP when no SDK is chosen.
 */
enum class LocationSDKConfig {
    LOCATION_SDK_AMAP, // 使用高德定位
    LOCATION_SDK_TENCENT, //使用 腾讯定位
}
