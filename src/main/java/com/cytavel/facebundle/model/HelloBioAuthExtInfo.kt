package com.cytavel.facebundle.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * JsonIgnoreProperties 设为true 反序列的时候如果出现key不含参数会直接忽略
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HelloBioAuthExtInfo(val adImgUrl: String? = null,//视频人脸识别期间展示的图片URL
                               val helmetVerifyFailedImg: String? = null,//戴安全帽验证不通过图片URL
                               val checkSucceedImg: String? = null)//人脸识别通过图片URL
    : Serializable
