/*
 * Holds the face-auth order id and the login credential id, both empty by default.
 */
package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

data class LoginFaceAuthInfo(
    /**
     * 身份认证创建的OrderId
     */
    val faceOrderId: String = "",
    /**
     * 登录凭证ID(接口返回)
     */
    val authInfo: String = "",
) : Serializable
