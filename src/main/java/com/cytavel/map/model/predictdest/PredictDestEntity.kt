package com.cytavel.map.model.predictdest

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 终点预测接口的返回结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PredictDestEntity(
    var status: Int = 0,
    var info: String? = null,
    var infoCode: Int? = null,
    var data: PredictDestData? = null
)
