package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

/**
 * 认证情况
 */
data class UserAuthVerificationInfo(
    /**
     * 鉴权凭证
     */
    val verificationAuthToken: String = "",
    /**
     * 认证结果回调地址
     */
    val verificationAuthURL: String = ""
) : Serializable
