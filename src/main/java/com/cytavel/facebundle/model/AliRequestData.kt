package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @param token certifyToken认证标识，用户端使用此标识在后续流程中获取认证结果。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AliRequestData(
    val token : String = ""
) : Serializable {
}
