package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @param data 火山云返回回来的字段
 * @param refSource 是否开启视频认证
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AuthAppVolcInitResp(
    val data: VolcRequestData? = null,
    val needVerify: Boolean? = null,
    val refSource: Boolean? = null,
    val videoPublicKey: String? = null,

    val stsToken: String? = null,
    val accessKey: String? = null,
    val secretKey: String? = null

) : Serializable {}
