package com.cytavel.middle.securitycenter.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 车辆视频认证结果：result 是否通过；code "1002" 为需转人工比对（compareType 2）的结果码。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CarCertResult(
    var result: Boolean = false,
    var code: String? = null,
    var msg: String? = null
)
