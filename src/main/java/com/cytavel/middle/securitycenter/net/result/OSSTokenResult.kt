package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * OSS 上传的临时凭证；expiration 为毫秒时间戳。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class OSSTokenResult(
    var accessKeyId: String = "",
    var accessKeySecret: String = "",
    var securityToken: String = "",
    var expiration: Long = 0L
)
