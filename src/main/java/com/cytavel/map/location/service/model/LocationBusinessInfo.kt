package com.cytavel.map.location.service.model

import com.cytavel.map.location.service.config.LocationSDKConfig

/**
 * 业务定位信息
 */
class LocationBusinessInfo {
    // 业务大类
    var businessType: LocationBusinessType? = null

    // 使用哪个定位
    var locationSdkType: LocationSDKConfig = LocationSDKConfig.LOCATION_SDK_AMAP

    // 业务分类
    var businessScene: String? = null

    // 当前所属的app key
    var appKey: String? = null
}
