package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @param transactionId 人脸任务业务号，由服务端从火山云申请，请勿随意更改
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AuthRequestInfo(
    val provider: String = "",
    val authMethod: String = "",
    val transactionId: String = "",
    val requestData: RequestData? = null
) : Serializable {

}
