package com.cytavel.map.location.tencent.model

import com.cytavel.map.location.tencent.LocationRequestConfig

/**
 * hl腾讯地图参数抽象
 */
class HLTencentLocationParams(
    var option: LocationRequestConfig = LocationRequestConfig(),
    var business: Int? = null,
    var businessIdentify: String? = null
)
