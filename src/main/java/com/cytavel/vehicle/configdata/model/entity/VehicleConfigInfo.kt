package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 小车同城顺风车配置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class VehicleConfigInfo(
    var configInfo: MainConfigInfo? = null,
    var deliverConfigInfo: ExpressConfigInfo? = null,
    var taxiConfig: EcoConfigInfo? = null
)
