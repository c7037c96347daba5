/*
 * Serializable init response carrying certifyId. Gson maps the key through @SerializedName, while
 * Jackson binds it by property name and skips unknown keys.
 */
package com.cytavel.facebundle.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @param certifyId 阿里云返回的标识[阿里需要通过认证发起接口获取认证ID]
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AuthAppAntInitResp :Serializable{
    /**
     * Two status codes: 1000 for success and 1001 for failure.
     */
    companion object {
        const val AILYUN_AUTH_FAILED = 1001
        const val AILYUN_AUTH_SUCCESS = 1000
    }
    @SerializedName("certifyId")
    var certifyId : String? = null
}
