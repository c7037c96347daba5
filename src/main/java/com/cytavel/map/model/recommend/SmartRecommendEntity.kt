package com.cytavel.map.model.recommend

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 换乘推荐结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SmartRecommendEntity(
    var status: Int = 0,
    var infoCode: Int? = null,
    var data: SmartRecommendData? = null
)
