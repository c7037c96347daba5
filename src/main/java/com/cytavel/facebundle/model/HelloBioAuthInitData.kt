package com.cytavel.facebundle.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * JsonIgnoreProperties 设为true 反序列的时候如果出现key不含参数会直接忽略
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HelloBioAuthInitData(val videoPublicKey: String? = null,//公钥base64字符串
                                val videoEncryptIV: String? = null,//对称秘钥向量
                                val authType: Int? = null,//人脸类型
                                val extInfo: HelloBioAuthExtInfo? = null): Serializable
